package com.fr.plugin;

/**
 * Thrown when a plugin class was written for an API level that this version does not accept.
 */
public class PluginInvalidLevelException extends RuntimeException {

	/**
	 * With ("demo", 2) the message reads "Plugin 'demo' is written for API level 2, ...".
	 */
	public PluginInvalidLevelException(String pluginName, int level) {
		super("Plugin '" + pluginName + "' is written for API level " + level + ", which this version does not accept");
	}
}
