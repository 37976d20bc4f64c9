package com.zalsavo.faar.protocol.profile;

import java.util.List;
import java.util.Map;

/**
 * The profile as the server takes it: each attribute with its values, and the custom attributes
 * that the app set.
 */
public class Profile {

	private Map<String, List<String>> attributes;

	private Map<String, String> customAttributes;
}
