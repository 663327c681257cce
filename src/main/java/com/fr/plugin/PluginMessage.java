package com.fr.plugin;

import com.fr.base.FRContext;

public class PluginMessage {

	/**
	 * Tells the user to update the plugin.
	 */
	public static void remindUpdate(String message) {
		// Logged at warning level; the tests count these records to see that a plugin was skipped.
		FRContext.getLogger().warn("Please update the plugin. " + message);
	}
}
