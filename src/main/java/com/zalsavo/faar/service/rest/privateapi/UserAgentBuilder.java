package com.zalsavo.faar.service.rest.privateapi;

/**
 * The User-Agent sent with each call: the SDK's name and version.
 */
public class UserAgentBuilder {

	private final String product;

	public UserAgentBuilder(String name, String version) {
		this.product = name + "/" + version;
	}

	public String build() {
		return product;
	}
}
