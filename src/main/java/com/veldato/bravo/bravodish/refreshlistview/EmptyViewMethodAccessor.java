package com.veldato.bravo.bravodish.refreshlistview;

import android.view.View;

/**
 * Gives uniform access to the empty view calls of a list view.
 * 
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Sets the list's empty view
	 * 
	 * @param emptyView
	 *            - View to set
	 */
	public void setEmptyView(View emptyView);

	/**
	 * Sets the list's empty view internally
	 * 
	 * @param emptyView
	 *            - View to set
	 */
	public void setEmptyViewInternal(View emptyView);
}
