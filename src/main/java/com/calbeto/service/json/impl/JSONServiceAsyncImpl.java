/*
 * Each get starts its own AsyncTask: doInBackground builds the JSON URL, downloads it and parses
 * the thumbnail field into a JSONServiceValue, and returns any exception as the result instead.
 * onPostExecute then picks onSuccess or onFailure by the result's type. Cancellation reports
 * onCancelled with a value that has no release but keeps both URLs.
 */
package com.calbeto.service.json.impl;

import android.os.AsyncTask;

import com.calbeto.service.json.api.JSONService;
import com.calbeto.service.json.api.JSONServiceValue;
import com.calbeto.service.json.api.Release;
import com.calbeto.util.log.debug.Debug;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;

/**
 * Gets a release's JSON from the release URL with "format=json" added to its query, in the
 * background, and answers on the UI thread. The release URL itself is the one to play from.
 */
public class JSONServiceAsyncImpl implements JSONService {

	@Override
	public CallbackRegistration get(final URI releaseURI, final URI originalReleaseURI, final Callback callback) {
		final AsyncTask<Void, Void, Object> task = new AsyncTask<Void, Void, Object>() {
			@Override
			protected Object doInBackground(Void... none) {
				try {
					// Any exception, such as a non-200 status, malformed JSON or a bad URL,
					// becomes the task result and reaches onFailure; optString gives "" for a
					// missing field, so a release without a thumbnail still succeeds.
					JSONObject json = new JSONObject(download(jsonURI(releaseURI)));
					return new JSONServiceValue(new Release(json.optString("defaultThumbnailUrl")),
							releaseURI, originalReleaseURI);
				} catch (Exception e) {
					return e;
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				if (result instanceof JSONServiceValue) {
					callback.onSuccess((JSONServiceValue) result);
				} else {
					Debug.get().warn("release JSON failed: " + result, "JSONServiceAsyncImpl");
					callback.onFailure((Throwable) result);
				}
			}

			@Override
			protected void onCancelled(Object result) {
				// Android calls this instead of onPostExecute once the task has been cancelled, so
				// the caller hears onCancelled rather than success or failure.
				callback.onCancelled(new JSONServiceValue(null, releaseURI, originalReleaseURI));
			}
		};
		task.execute();
		return new CallbackRegistration() {
			@Override
			public void cancel() {
				// cancel returns false when the task can no longer be cancelled, for example
				// because it has already finished; onCancelled is then reported here directly,
				// possibly after onSuccess or onFailure.
				if (!task.cancel(true)) {
					callback.onCancelled(new JSONServiceValue(null, releaseURI, originalReleaseURI));
				}
			}
		};
	}

	static URI jsonURI(URI releaseURI) {
		String query = releaseURI.getRawQuery();
		return URI.create(releaseURI.toString().replaceFirst("#.*$", "") + (query == null ? "?" : "&") + "format=json");
	}

	static String download(URI uri) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) uri.toURL().openConnection();
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " for " + uri);
			}
			try (InputStream in = connection.getInputStream()) {
				// The body is collected whole and decoded as UTF-8, whatever charset the response
				// declares.
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				return out.toString("UTF-8");
			}
		} finally {
			// Runs after a good read and after a failed one alike.
			connection.disconnect();
		}
	}
}
