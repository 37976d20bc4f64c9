/*
 * Base fragment that logs its lifecycle calls and puts a swipe detector on the container given to
 * onCreateView. gDetector is built in onCreate, before onCreateView installs the touch listener
 * that uses it. A left fling with more than 10 px of horizontal travel and at most 450 px of
 * vertical travel removes the visible fragment tagged MainFeedFragment.FRAGMENT_TAG, and then pops
 * the back stack.
 */
package com.veldato.bravo.bravodish.fragment;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.veldato.bravo.bravodish.R;
import com.veldato.bravo.bravodish.utils.Logger;

public class BaseFragment extends Fragment {
	private final String TAG = getClass().getSimpleName() + "::Base";

	private GestureDetector gDetector;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.i(TAG, "onCreate()");

		gDetector = new GestureDetector(getActivity(),new MyGestureDetector());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.i(TAG, "onCreateView()");
		// The listener goes on the parent container, not on a view of this fragment; super's view,
		// which may be null, is returned unchanged.
		container.setOnTouchListener(onTouchListener);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.i(TAG, "onActivityCreated()");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Logger.i(TAG, "onConfigurationChanged()");
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		Logger.i(TAG, "onCreateOptionsMenu()");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Logger.i(TAG, "onOptionsItemSelected()");
		return super.onOptionsItemSelected(item);
	}

	View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return gDetector.onTouchEvent(event);
		}
	};
	public class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			Logger.i(TAG, "onDown");
			// Returning true for the down event makes the detector report the touch as handled, so
			// the rest of the gesture comes through and onFling can fire.
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			Logger.d(TAG, "onFling");
			try {

				// ignore mostly vertical flings
				if (Math.abs(e1.getY() - e2.getY()) > 450) {
					return false;
				}

				// right to left swipe
				if (e1.getX() - e2.getX() > 10 && Math.abs(velocityX) > 100) {
					onSwipeLeft();
				} // left to right swipe
				else if (e2.getX() - e1.getX() > 10
						&& Math.abs(velocityX) > 100) {
					// left to right swipe has no action
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returns false in every case, so the fling is never reported as consumed.
			return false;
		}

		private void onSwipeLeft() {

			// Acts only when the back stack has entries: it removes the tagged fragment with slide
			// animations, commits, and then pops the most recent back stack entry.
			if (getActivity().getSupportFragmentManager()
					.getBackStackEntryCount() != 0) {
				final Fragment fragmentTemp = getActivity()
						.getSupportFragmentManager().findFragmentByTag(
								MainFeedFragment.FRAGMENT_TAG);

				if (fragmentTemp != null && fragmentTemp.isVisible()) {

					FragmentManager fm = getActivity()
							.getSupportFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					ft.setCustomAnimations(R.anim.in_from_right,
							R.anim.out_to_left);
					ft.remove(fragmentTemp);
					ft.commit();
					fm.popBackStack();
				}
			}
		}
	}

}
