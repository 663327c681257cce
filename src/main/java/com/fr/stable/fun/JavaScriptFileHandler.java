package com.fr.stable.fun;

/**
 * Plugin extension that names files to include in report pages.
 */
public interface JavaScriptFileHandler extends Level {

	/**
	 * Paths from all handlers are merged: Plugin and OtherPlugin both naming /shared.js yield it
	 * once.
	 */
	String[] pathsForFiles();
}
