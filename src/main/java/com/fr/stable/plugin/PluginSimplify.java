package com.fr.stable.plugin;

import com.fr.stable.StringUtils;

/**
 * Identity of the plugin whose XML is being read.
 */
public class PluginSimplify {

	/**
	 * Used by a read that has no plugin.
	 */
	public static final PluginSimplify NULL = new PluginSimplify(StringUtils.EMPTY);

	/**
	 * Used as the key for paid status in PluginLicenseManager.
	 */
	private String pluginName;

	public PluginSimplify(String pluginName) {
		this.pluginName = pluginName;
	}

	public String getPluginName() {
		return pluginName;
	}
}
