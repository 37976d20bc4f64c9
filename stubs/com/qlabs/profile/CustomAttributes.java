/*
 * Stand-in for the context SDK's custom attributes: names and values that the app sets.
 */
package com.qlabs.profile;

import java.util.HashMap;

public class CustomAttributes extends HashMap<String, String> {
}
