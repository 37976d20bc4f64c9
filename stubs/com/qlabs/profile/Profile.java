/*
 * Stand-in for the context SDK's internal profile: each attribute with its values, and the app's
 * custom attributes.
 */
package com.qlabs.profile;

import java.util.List;
import java.util.Map;

public class Profile {

	private Map<String, List<String>> attributes;

	private CustomAttributes customAttributes;

	public Profile(Map<String, List<String>> attributes, CustomAttributes customAttributes) {
		this.attributes = attributes;
		this.customAttributes = customAttributes;
	}

	public Map<String, List<String>> getAttributes() {
		return attributes;
	}

	public CustomAttributes getCustomAttributes() {
		return customAttributes;
	}
}
