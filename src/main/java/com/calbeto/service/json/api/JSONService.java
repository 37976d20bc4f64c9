/*
 * Requests run asynchronously; get returns a CallbackRegistration at once so the caller can
 * cancel, and the Callback reports success, failure or cancellation.
 */
package com.calbeto.service.json.api;

import java.net.URI;

/**
 * Gets a release's JSON, asynchronously.
 */
public interface JSONService {

	interface Callback {
		void onSuccess(JSONServiceValue value);

		void onFailure(Throwable throwable);

		void onCancelled(JSONServiceValue value);
	}

	interface CallbackRegistration {
		void cancel();
	}

	CallbackRegistration get(URI releaseURI, URI originalReleaseURI, Callback callback);
}
