/*
 * Callback pair for image downloads; success carries a boolean flag, error carries nothing.
 */
package com.veldato.bravo.bravodish.notifier;

public interface ImageDownloadNotifier {
	
	public void onImageDownloadSuccess(boolean isSuccess);
	public void onImageDownloadError();

}
