/*
 * Stand-in for the context SDK's engine: it keeps the plugins that are switched on and the
 * observations that a caller feeds them, and infers a profile that lists each observed attribute
 * of the plugins switched on. No real data collection or inference.
 */
package com.qualcomm.denali.contextEngineService;

import com.qlabs.profile.Profile;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContextEngine {

	private final Set<String> enabled = new HashSet<String>();

	private final Map<String, Map<String, List<String>>> observations = new LinkedHashMap<String, Map<String, List<String>>>();

	private Profile profile;

	public synchronized void enablePlugins(List<String> plugins) throws InterruptedException {
		enabled.addAll(plugins);
	}

	public synchronized void disablePlugins(List<String> plugins) throws InterruptedException {
		enabled.removeAll(plugins);
	}

	public synchronized void disablePluginsAndDropDatabase(List<String> plugins) throws InterruptedException {
		enabled.removeAll(plugins);
		observations.keySet().removeAll(plugins);
		profile = null;
	}

	/** Records what a plugin observed; a plugin that is switched off records nothing. */
	public synchronized void observe(String plugin, String attribute, String value) {
		if (enabled.contains(plugin)) {
			Map<String, List<String>> data = observations.get(plugin);
			if (data == null) {
				observations.put(plugin, data = new LinkedHashMap<String, List<String>>());
			}
			List<String> values = data.get(attribute);
			if (values == null) {
				data.put(attribute, values = new ArrayList<String>());
			}
			if (!values.contains(value)) {
				values.add(value);
			}
		}
	}

	public synchronized void inferProfile() {
		Map<String, List<String>> attributes = new LinkedHashMap<String, List<String>>();
		for (Map.Entry<String, Map<String, List<String>>> plugin : observations.entrySet()) {
			if (enabled.contains(plugin.getKey())) {
				for (Map.Entry<String, List<String>> e : plugin.getValue().entrySet()) {
					List<String> values = attributes.get(e.getKey());
					if (values == null) {
						attributes.put(e.getKey(), values = new ArrayList<String>());
					}
					values.addAll(e.getValue());
				}
			}
		}
		profile = new Profile(attributes, null);
	}

	public synchronized Profile getProfile() {
		return profile;
	}
}
