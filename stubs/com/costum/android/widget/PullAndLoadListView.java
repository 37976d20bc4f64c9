/*
 * Stand-in for PullAndLoadListView of the open-source android-pulltorefresh-and-loadmore library
 * (served by no registry), written here: a PullToRefreshListView that, when its last row comes into
 * view, shows a progress footer and calls the load-more listener until onLoadMoreComplete(). It
 * asks again only once the end has left the view and come back, or the number of rows has changed.
 */
package com.costum.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class PullAndLoadListView extends PullToRefreshListView {

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private ProgressBar footerProgress;
	private OnLoadMoreListener onLoadMoreListener;
	private boolean loadingMore;
	private boolean endInView;
	private int rowsAtLastLoad = -1;

	public PullAndLoadListView(Context context) {
		super(context);
		init(context);
	}

	public PullAndLoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullAndLoadListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LinearLayout footer = new LinearLayout(context);
		footer.setGravity(Gravity.CENTER);
		footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		footerProgress.setVisibility(View.GONE);
		footer.addView(footerProgress);
		addFooterView(footer, null, false);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		onLoadMoreListener = listener;
	}

	/** Hides the footer after a load. */
	public void onLoadMoreComplete() {
		loadingMore = false;
		footerProgress.setVisibility(View.GONE);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		boolean hasRows = totalItemCount > getHeaderViewsCount() + getFooterViewsCount();
		boolean atEnd = hasRows && visibleItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount - getFooterViewsCount();
		if (atEnd && onLoadMoreListener != null && !loadingMore && !isRefreshing()
				&& (!endInView || totalItemCount != rowsAtLastLoad)) {
			loadingMore = true;
			rowsAtLastLoad = totalItemCount;
			footerProgress.setVisibility(View.VISIBLE);
			onLoadMoreListener.onLoadMore();
		}
		endInView = atEnd;
	}
}
