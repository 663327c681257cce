package com.fr.plugin;

import com.fr.stable.fun.Level;

public class PluginCollector {

	private static PluginCollector collector = new PluginCollector();

	public static PluginCollector getCollector() {
		return collector;
	}

	/**
	 * True when the plugin was written for another API level than the one expected.
	 */
	public boolean isError(Level fun, int level, String pluginName) {
		// Only an exact match passes: a level-2 class checked against 1 is an error, and so is
		// level 0.
		return fun.currentAPILevel() != level;
	}
}
