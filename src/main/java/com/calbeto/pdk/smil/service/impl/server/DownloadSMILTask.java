/*
 * Runs the HTTP request and the parse in doInBackground and packs either the playlist or the
 * caught exception into a payload. onPostExecute then routes that payload to onSuccess or
 * onFailure on the UI thread. If the task is cancelled, onCancelled reports a null playlist
 * instead. Any exception, including a non-200 status or a parser rejection, becomes a failure
 * rather than escaping the background thread.
 */
package com.calbeto.pdk.smil.service.impl.server;

import android.os.AsyncTask;

import com.calbeto.pdk.smil.api.server.ParserSelector;
import com.calbeto.pdk.smil.service.api.shared.SMILService;
import com.calbeto.pdk.smil.service.api.shared.SMILServiceValue;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;

/**
 * Downloads a release's SMIL in the background, parses it with the parser its content type
 * selects, and answers the callback on the UI thread.
 */
class DownloadSMILTask extends AsyncTask<Void, Void, DownloadSMILTaskPayload> {
	private final SMILService.Callback callback;
	private final URI releaseURI;
	private final ParserSelector parserSelector;

	DownloadSMILTask(SMILService.Callback callback, URI releaseURI, ParserSelector parserSelector) {
		this.callback = callback;
		this.releaseURI = releaseURI;
		this.parserSelector = parserSelector;
	}

	@Override
	protected DownloadSMILTaskPayload doInBackground(Void... none) {
		try {
			HttpURLConnection connection = (HttpURLConnection) releaseURI.toURL().openConnection();
			try {
				// Only 200 is accepted; any other status, 204 included, becomes a failure.
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new IOException("HTTP " + connection.getResponseCode() + " for " + releaseURI);
				}
				// The stream closes before the finally block disconnects the connection.
				try (InputStream in = connection.getInputStream()) {
					// The response's content type header, which may be null, picks the parser.
					return new DownloadSMILTaskPayload(parserSelector.parse(connection.getContentType(), in), null, true, releaseURI);
				}
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			// The release URI goes into the failure payload too, though onPostExecute passes on
			// only the throwable.
			return new DownloadSMILTaskPayload(null, e, false, releaseURI);
		}
	}

	@Override
	protected void onPostExecute(DownloadSMILTaskPayload payload) {
		if (payload.wasTaskSuccessful()) {
			callback.onSuccess(new SMILServiceValue(payload.getPlaylist(), payload.getReleaseURI()));
		} else {
			callback.onFailure(payload.getThrowable());
		}
	}

	@Override
	protected void onCancelled(DownloadSMILTaskPayload payload) {
		// The payload handed in is ignored; the answer always carries a null playlist and the URI
		// that was requested.
		callback.onCancelled(new SMILServiceValue(null, releaseURI));
	}
}
