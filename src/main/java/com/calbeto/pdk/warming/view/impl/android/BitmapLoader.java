/*
 * Each task loads one image: execute passes the URI, doInBackground opens and decodes it, and
 * onPostExecute splits the single Object result into a success call for a Bitmap or a failure call
 * for anything else, so both outcomes share one return type.
 */
package com.calbeto.pdk.warming.view.impl.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

/**
 * Downloads and decodes an image in the background and hands it to the callback on the UI thread.
 */
public class BitmapLoader extends AsyncTask<URI, Void, Object> {

	public interface Callback {
		void onSuccess(Bitmap bitmap);

		void onFailure(Throwable failure);
	}

	private final Callback callback;

	public BitmapLoader(Callback callback) {
		this.callback = callback;
	}

	@Override
	protected Object doInBackground(URI... uris) {
		// Only uris[0] is read; a URI that is not absolute makes toURL throw
		// IllegalArgumentException, which is returned like an I/O error.
		try (InputStream in = uris[0].toURL().openStream()) {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			// decodeStream gives null for data it cannot decode, so that case is wrapped as an
			// IOException to reach onFailure.
			return bitmap != null ? bitmap : new IOException("not an image: " + uris[0]);
		} catch (IOException | IllegalArgumentException e) {
			return e;
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		if (result instanceof Bitmap) {
			callback.onSuccess((Bitmap) result);
		} else {
			callback.onFailure((Throwable) result);
		}
	}
}
