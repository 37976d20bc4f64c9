package com.veldato.bravo.bravodish;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.veldato.bravo.bravodish.utils.StoreDetails;

import java.util.function.BooleanSupplier;

/** Opens cards from the feed as a user does: a tap on the card's row, and reads the full view that shows. */
abstract class CardTestBase extends AppTestBase {
	MainFeedActivity feed;

	/**
	 * The latest airing of City Lights, whose splash stores an ad unit, then a tap on the row of the card with
	 * that title.
	 */
	MainFeedActivity tapCard(String title) throws InterruptedException {
		if (feed == null) {
			firstStart();
			StoreDetails.saveCurrentShowID(app, "22");
			open(SplashOfShowsActivity.class, new Intent(app, SplashOfShowsActivity.class).putExtra("showName", "City Lights"));
			pass(3500);
			feed = open(MainFeedActivity.class, next(MainFeedActivity.class)).get();
		}
		ListView list = (ListView) feed.findViewById(R.id.list_view);
		for (int i = list.getHeaderViewsCount() + 1; i < list.getCount() - list.getFooterViewsCount(); i++) {
			list.setSelection(i);
			settle();
			View row = list.getChildAt(i - list.getFirstVisiblePosition());
			TextView name = row == null ? null : (TextView) row.findViewById(R.id.title_txt_vw);
			if (name != null && name.isShown() && title.equals(name.getText().toString())) {
				View image = row.findViewById(R.id.background_image);
				tap(image.getVisibility() == View.VISIBLE ? image : row.findViewById(R.id.background_text_layout));
				return feed;
			}
		}
		throw new AssertionError("no card " + title);
	}

	/** A finger that goes down and lifts at once, then the time a tap takes to be told from a double tap. */
	static void tap(View view) throws InterruptedException {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 20, 20, 0));
		pass(400);
	}

	/** The card's full view that shows over the feed, or null. */
	Fragment fullView() {
		Fragment card = feed.getSupportFragmentManager().findFragmentByTag("FRAGMENT_CARDS");
		return card != null && card.isVisible() ? card : null;
	}

	/** Runs the app until the condition holds, for work on threads of the app's own. */
	static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			settle();
		}
	}
}
