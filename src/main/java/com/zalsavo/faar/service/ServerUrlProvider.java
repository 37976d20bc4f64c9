package com.zalsavo.faar.service;

/**
 * Gives the URL of each server endpoint, by name, under one base URL.
 */
public class ServerUrlProvider {

	private final String baseUrl;

	public ServerUrlProvider(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public String getUrl(String name) {
		return baseUrl + name;
	}
}
