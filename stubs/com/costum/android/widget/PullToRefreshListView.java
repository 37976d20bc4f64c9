/*
 * Stand-in for PullToRefreshListView of the open-source android-pulltorefresh-and-loadmore library
 * (served by no registry), written here: a ListView whose header shows when the list is pulled
 * down at its top; released far enough, it shows "Loading" and calls the refresh listener until
 * onRefreshComplete(). A scroll listener set by the app gets every scroll event too.
 */
package com.costum.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int IDLE = 0;
	private static final int PULLING = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	private LinearLayout header;
	private TextView headerText;
	private ProgressBar headerProgress;
	private int state;
	private float downY = -1;
	private int releaseDistance;
	private OnRefreshListener onRefreshListener;
	private OnScrollListener onScrollListener;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		releaseDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
		header = new LinearLayout(context);
		header.setGravity(Gravity.CENTER);
		headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headerText = new TextView(context);
		header.addView(headerProgress);
		header.addView(headerText);
		addHeaderView(header, null, false);
		super.setOnScrollListener(this);
		setState(IDLE, 0);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	/** Hides the header after a refresh. */
	public void onRefreshComplete() {
		setState(IDLE, 0);
	}

	protected boolean isRefreshing() {
		return state == REFRESHING;
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		onScrollListener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (onScrollListener != null) {
			onScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (onScrollListener != null) {
			onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = atTop() ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (state == REFRESHING) {
				break;
			}
			if (downY < 0 && atTop()) {
				downY = event.getY();
			}
			float pull = downY < 0 ? 0 : (event.getY() - downY) / 2;
			if (pull > 0) {
				setState(pull >= releaseDistance ? RELEASE_TO_REFRESH : PULLING, (int) pull);
			} else if (state != IDLE) {
				setState(IDLE, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			if (state == RELEASE_TO_REFRESH && event.getActionMasked() == MotionEvent.ACTION_UP) {
				setState(REFRESHING, 0);
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh();
				}
			} else if (state != REFRESHING) {
				setState(IDLE, 0);
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * True when the first row shows whole, so that a pull down can only reveal the header (position 0,
	 * which has no height while idle).
	 */
	private boolean atTop() {
		return getFirstVisiblePosition() <= 1 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	private void setState(int newState, int pull) {
		state = newState;
		int visibility = newState == IDLE ? View.GONE : View.VISIBLE;
		headerText.setVisibility(visibility);
		headerProgress.setVisibility(newState == REFRESHING ? View.VISIBLE : View.GONE);
		headerText.setText(newState == RELEASE_TO_REFRESH ? "Release to refresh"
				: newState == REFRESHING ? "Loading..." : "Pull to refresh");
		header.setPadding(0, pull, 0, 0);
	}
}
