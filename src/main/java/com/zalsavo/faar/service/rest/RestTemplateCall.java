/*
 * Posts synchronously: each call builds fresh headers with the builder's User-Agent and a JSON
 * content type, then hands the body to RestTemplate.exchange. Only the response body is returned.
 * Exceptions from exchange propagate to the caller.
 */
package com.zalsavo.faar.service.rest;

import com.zalsavo.faar.service.rest.privateapi.RestCall;
import com.zalsavo.faar.service.rest.privateapi.UserAgentBuilder;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.web.client.RestTemplate;

/**
 * Runs calls on the shared RestTemplate with the SDK's User-Agent.
 */
public class RestTemplateCall implements RestCall {

	private final RestTemplate restTemplate;

	private final UserAgentBuilder userAgentBuilder;

	public RestTemplateCall(RestTemplate restTemplate, UserAgentBuilder userAgentBuilder) {
		this.restTemplate = restTemplate;
		this.userAgentBuilder = userAgentBuilder;
	}

	@Override
	public <T> T post(String url, Object body, Class<T> responseType) {
		HttpHeaders headers = new HttpHeaders();
		headers.set("User-Agent", userAgentBuilder.build());
		// The JSON content type makes the template's message converters write the body as JSON.
		headers.setContentType(MediaType.APPLICATION_JSON);
		return restTemplate.exchange(url, HttpMethod.POST, new HttpEntity<Object>(body, headers), responseType)
				.getBody();
	}
}
