/*
 * Keeps a process-wide set of paid plugin names that registerPaid fills and isPaid queries.
 */
package com.fr.plugin;

import com.fr.stable.fun.Authorize;
import com.fr.stable.plugin.PluginSimplify;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Records which plugins are paid ones. It grants no licence.
 */
public class PluginLicenseManager {

	private static PluginLicenseManager instance = new PluginLicenseManager();

	/**
	 * Synchronized so registration and lookup may run on different threads; a name registered
	 * twice is kept once.
	 */
	private Set<String> paidPlugins = Collections.synchronizedSet(new HashSet<String>());

	public static PluginLicenseManager getInstance() {
		return instance;
	}

	public void registerPaid(Authorize authorize, PluginSimplify plugin) {
		paidPlugins.add(plugin.getPluginName());
	}

	public boolean isPaid(String pluginName) {
		return paidPlugins.contains(pluginName);
	}
}
