/*
 * Builds a two-pane screen: a main view (title bar plus a content container) and a hub view, both
 * placed in the scroll view that HubSliderWidget returns. Subclasses call super.onCreate and then
 * inflate their content into the static mainview_lyt_main. The title bar's right button toggles
 * the hub through hubAction. Back closes an open hub before leaving. onResume either closes an
 * open hub or resets the slider. The width handed to the slider is a density-dependent fraction of
 * the device width, converted from dp to pixels.
 */
package com.galdador.emkit.plugin.external;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.galdador.emkit.main.R;
import com.galdador.emkit.plugin.utils.Logger;
import com.galdador.emkit.plugin.widget.hubSlider.HubSliderWidget;
import com.galdador.emkit.plugin.widget.hubSlider.MyHorizontalScrollView;

public class DolphinsActivity extends BaseActivity {
	private final String TAG = getClass().getSimpleName();
	/**
	 * Static, so it holds the container of the most recently created instance; subclasses inflate
	 * into it right after super.onCreate.
	 */
	public static ViewGroup mainview_lyt_main;
	public static String savePath;
	
	public HubSliderWidget hubSliderWidget;

	private ViewGroup hubView;

	protected ViewGroup mainView;

	protected final int CAMERA = 1001;
	protected final int PICK_PHOTO = 1003;
	protected final int CROP_PHOTO = 1004;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Logger.i(TAG, " ");

		LayoutInflater layoutInflater = this.getLayoutInflater();
		hubView = (ViewGroup) layoutInflater.inflate(R.layout.hubview, null);
		mainView = (ViewGroup) layoutInflater.inflate(R.layout.mainview, null);
		
		ImageButton btnHub = (ImageButton) mainView.findViewById(R.id.mainview_title_bar).findViewById(R.id.titlebar_imgbtn_right);

		btnHub.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hubSliderWidget.hubAction();
			}
		});
		
		mainview_lyt_main = (ViewGroup) mainView.findViewById(R.id.mainview_lyt_main);
		
		Display display = getDisplay();
		
		int width;
		int deviceWidth;
		// In landscape the display height is the shorter side, so deviceWidth is the portrait
		// width in both orientations.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){  // landscape
			deviceWidth = display.getHeight();
		}else{
			deviceWidth = display.getWidth();
		}
		// how much of the view should be visible
		if (getResources().getDisplayMetrics().densityDpi > DisplayMetrics.DENSITY_XHIGH) {
			width = BaseActivity.convertDpToPixel((float) (deviceWidth * 0.25), this);
			
		} else if (getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_XHIGH) {
			width = BaseActivity.convertDpToPixel((float) (deviceWidth * 0.4), this);	
			
		} else if (getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_HIGH) {
			width = BaseActivity.convertDpToPixel((float) (deviceWidth * 0.53), this);	
		
		} else if (getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
			width = BaseActivity.convertDpToPixel((float) (deviceWidth * 0.79), this);	
		
		} else if (getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_LOW) {
			width = BaseActivity.convertDpToPixel((float) (deviceWidth * 1.06), this);	
		
		}else{
			width = 0;
		}

		// Must be assigned before the hub button, onBackPressed or onResume use it. The array
		// order puts mainView first and hubView second.
		hubSliderWidget = new HubSliderWidget(this, new ViewGroup[] { mainView, hubView }, btnHub);

		MyHorizontalScrollView view = hubSliderWidget.getView(deviceWidth, width, true);
		setContentView(view);
	}

	@Override
	public void onBackPressed() {
		// Back first closes a visible hub; only a closed hub lets the activity handle back
		// normally.
		if(hubSliderWidget.isHubViewVisible()){
			hubSliderWidget.hubAction();
		}else{
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		// Runs before super.onResume, so the screen always comes back with the hub closed or the
		// slider reset.
		if (hubSliderWidget.isHubViewVisible()) {
			hubSliderWidget.hubAction();
			
		} else {
			hubSliderWidget.reset();
		}
		
		super.onResume();
	}
}
