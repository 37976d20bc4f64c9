/*
 * Shows the card (offer) list inside BaseActivity's mainView, using a MyCard helper that loads
 * from the server and reports back through ViewAccessNotifier. onCreate and onResume each request
 * the list. On success the card ListView is placed in the relative layout; on error that layout's
 * content is replaced by a centered empty-offers message. A custom action bar shows the title and
 * a back button that finishes with the same slide-out animation as the back key.
 */
package com.veldato.bravo.bravodish;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdador.emkit.main.MyCard;
import com.galdador.emkit.main.ViewAccessNotifier;

public class CardActivity extends BaseActivity implements ViewAccessNotifier {
	public static final String FRAGEMNT_TAG = "OFFERS";
	private final String TAG = getClass().getSimpleName();
	ListView listView;
	MyCard mc;
	Context ctx;
	RelativeLayout rl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mainView comes from BaseActivity, so super.onCreate must run before this inflate.
		LayoutInflater.from(this).inflate(R.layout.mycollection, mainView);
		ctx = this;
		mc = new MyCard(this);
		// Looked up after inflating, because the layout lives in the inflated view.
		rl = (RelativeLayout) findViewById(R.id.relativeLayout);
		// The result arrives later through onViewAccessSuccess or onViewAccessError.
		mc.updateList(MyCard.TYPE_LIST_SERVER);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.no_animation, R.anim.out_to_right);
	}

	@Override
	public void onViewAccessSuccess() {
		displayList();
	}

	@Override
	public void onViewAccessError(TextView errorView) {
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) errorView.getLayoutParams();
		param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// The margins are in pixels: 200 from the top, none on the other sides.
		param.setMargins(0, 200, 0, 0);
		errorView.setText(getString(R.string.offer_empty));
		errorView.setTextColor(getResources().getColor(R.color.fav_text));
		errorView.setGravity(Gravity.CENTER);
		errorView.setLayoutParams(param);
		// Previous content is cleared so that only the message is shown.
		rl.removeAllViews();
		rl.addView(errorView);
	}

	/**
	 * This function is used to populate Offer List.
	 */
	private void displayList() {
		listView = mc.getCardsListView();
		// Cleared first so that repeated loads replace the list instead of stacking copies.
		if (rl != null)
			rl.removeAllViews();
		rl.addView(listView);
		listView.setVisibility(View.VISIBLE);
	}

	/**
	 * Refreshes the offer list on resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (rl != null)
			rl.removeAllViews();
		mc.updateList(MyCard.TYPE_LIST_SERVER);
	}

	/**
	 * This method is used to manage action bar.
	 */
	 @SuppressLint("InflateParams")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ViewGroup actionBarLayout = (ViewGroup) getLayoutInflater()
				.inflate(R.layout.action_bar_cards, null);
		TextView title_txt_vw = (TextView) actionBarLayout
				.findViewById(R.id.scr_ttl_txt);
		title_txt_vw.setTextSize(17);
		title_txt_vw.setTypeface(BravoApplication.INTERSATE_BOLD);
		title_txt_vw.setText(FRAGEMNT_TAG);
		final ActionBar aBar = getActionBar();
		// Only the custom view is shown; the standard title and home options are turned off.
		aBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		aBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.topnavbg));
		aBar.setDisplayShowCustomEnabled(true);

		ImageView backImageView = (ImageView) actionBarLayout.findViewById(R.id.back);
		backImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Uses the same exit animation as onBackPressed, so both ways out look alike.
				overridePendingTransition(R.anim.no_animation, R.anim.out_to_right);
			}
		});
		aBar.setCustomView(actionBarLayout);
		return true;
	}
}
