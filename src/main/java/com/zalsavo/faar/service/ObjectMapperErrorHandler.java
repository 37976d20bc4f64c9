/*
 * Wraps another Spring response error handler. hasError is passed straight through, and
 * handleError lets the delegate throw, then swaps the message. When the error body is JSON with a
 * non-null "message" field, a new client or server exception with the same status carries that
 * text. Otherwise the delegate's exception is rethrown as it was.
 */
package com.zalsavo.faar.service;

import com.zalsavo.faar.json.JsonMapper;

import java.io.IOException;
import java.util.Map;

import org.springframework.http.client.ClientHttpResponse;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.ResponseErrorHandler;

/**
 * Leaves error handling to the delegate, but gives its exception the "message" of a JSON error
 * body when there is one.
 */
public class ObjectMapperErrorHandler implements ResponseErrorHandler {

	private final ResponseErrorHandler delegate;

	private final JsonMapper mapper;

	public ObjectMapperErrorHandler(ResponseErrorHandler delegate, JsonMapper mapper) {
		this.delegate = delegate;
		this.mapper = mapper;
	}

	@Override
	public boolean hasError(ClientHttpResponse response) throws IOException {
		return delegate.hasError(response);
	}

	@Override
	public void handleError(ClientHttpResponse response) throws IOException {
		try {
			delegate.handleError(response);
		} catch (HttpStatusCodeException e) {
			String message = message(e.getResponseBodyAsString());
			if (message == null) {
				throw e;
			}
			// The replacement is built from the status and the text only, so the original response
			// body and headers are not carried over.
			if (e instanceof HttpClientErrorException) {
				throw new HttpClientErrorException(e.getStatusCode(), message);
			}
			throw new HttpServerErrorException(e.getStatusCode(), message);
		}
	}

	private String message(String body) {
		try {
			// A parse failure, a null result or a missing field all give null, which keeps the
			// original exception. Example: {"message":"Bad token"} gives "Bad token", while "oops"
			// gives null.
			Map<?, ?> error = mapper.readValue(Map.class, body);
			Object message = error == null ? null : error.get("message");
			return message == null ? null : message.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
