package com.galdador.emkit.plugin.widget.hubSlider;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * Lays a screen (children[0]) and its hub (children[1]) side by side in a slider. hubAction slides
 * the screen aside to show the hub, leaving part of the screen visible, and back again.
 */
public class HubSliderWidget {
	private final Context context;
	private final ViewGroup[] children;
	private final ImageButton hubButton;
	private MyHorizontalScrollView slider;
	private int hubWidth;
	private boolean smooth;
	private boolean hubVisible;

	public HubSliderWidget(Context context, ViewGroup[] children, ImageButton hubButton) {
		this.context = context;
		this.children = children;
		this.hubButton = hubButton;
	}

	/**
	 * The slider: the screen is deviceWidth wide, and visibleWidth of it stays in sight while the hub
	 * shows. smooth animates the slide.
	 */
	public MyHorizontalScrollView getView(int deviceWidth, int visibleWidth, boolean smooth) {
		this.smooth = smooth;
		hubWidth = Math.max(deviceWidth - visibleWidth, 0);
		slider = new MyHorizontalScrollView(context);
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.addView(children[0], new LinearLayout.LayoutParams(deviceWidth, ViewGroup.LayoutParams.MATCH_PARENT));
		row.addView(children[1], new LinearLayout.LayoutParams(hubWidth, ViewGroup.LayoutParams.MATCH_PARENT));
		slider.addView(row);
		return slider;
	}

	public boolean isHubViewVisible() {
		return hubVisible;
	}

	/** Shows the hub, or hides it when it shows. */
	public void hubAction() {
		hubVisible = !hubVisible;
		slideTo(hubVisible ? hubWidth : 0);
		hubButton.setSelected(hubVisible);
	}

	/** Back to the screen, the hub hidden. */
	public void reset() {
		hubVisible = false;
		slideTo(0);
		hubButton.setSelected(false);
	}

	private void slideTo(int x) {
		if (smooth) {
			slider.smoothScrollTo(x, 0);
		} else {
			slider.scrollTo(x, 0);
		}
	}
}
