package com.zalsavo.faar.service.rest.privateapi;

import com.zalsavo.faar.service.ServiceCallback;

import org.springframework.web.client.HttpStatusCodeException;

/**
 * Posts on its own thread and reports to the callback: an HTTP error with its status, anything
 * else as a network error.
 */
public class RestPostWorker<Req, Resp> {

	private final RestCall restCall;

	public RestPostWorker(RestCall restCall) {
		this.restCall = restCall;
	}

	public void post(final String url, final Req body, final Class<Resp> responseType,
			final ServiceCallback<Resp> callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Resp response;
				try {
					response = restCall.post(url, body, responseType);
				} catch (HttpStatusCodeException e) {
					callback.failure(e.getStatusCode().value(), e.getStatusText());
					return;
				} catch (RuntimeException e) {
					callback.failure(HttpEtagGetWorker.NETWORK_ERROR, String.valueOf(e.getMessage()));
					return;
				}
				callback.success(response);
			}
		}, "HttpPost").start();
	}
}
