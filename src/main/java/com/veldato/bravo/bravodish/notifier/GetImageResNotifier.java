/*
 * Callback pair for an image-resource lookup; both methods return the Event the lookup belongs to.
 */
package com.veldato.bravo.bravodish.notifier;

import com.veldato.bravo.bravodish.holder.Event;

public interface GetImageResNotifier {
	
	public void onGetImageResSuccess(String imgRes, Event event);
	public void onGetImageResError(Event event);
}
