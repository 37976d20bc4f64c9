package com.veldato.bravo.bravodish.refreshlistview;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Setters for what a loading layout shows: one label per stage (pulling, release to refresh,
 * refreshing), a last-updated label, the image shown while refreshing, and the typeface used by
 * its text views.
 */
public interface ILoadingLayout {

	/**
	 * Set the label that shows when the list was last updated
	 * 
	 * @param label
	 *            - Label to set
	 */
	public void setLastUpdatedLabel(CharSequence label);
		
	/**
	 * Set the Drawable that is shown when the user is currently refreshing
	 * 
	 * @param imageDrawable
	 *            - Drawable to display
	 */
	public void setLoadingDrawable(Drawable imageDrawable);
		
	/**
	 * Set the label that is shown when the user is currently pulling
	 * 
	 * @param pullLabel
	 *            - Label to set
	 */
	public void setPullLabel(CharSequence pullLabel);
	
	/**
	 * Set the label that is shown when the user is currently refreshing
	 * 
	 * @param refreshingLabel
	 *            - Label to set
	 */
	public void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * Set the label that is shown when the user can release to refresh
	 * 
	 * @param releaseLabel
	 *            - Label to set
	 */
	public void setReleaseLabel(CharSequence releaseLabel);
	
	/**
	 * Set Text Typeface.
	 * <p>
	 * Accepts a typeface object for the text views within this Layout.
	 * 
	 * @param tf - a <code>Typeface</code> object for the text views within this Layout.
	 */	
	public void setTextTypeface(Typeface tf);

}
