package com.fr.stable.fun;

/**
 * Plugin extension that names files to include in report pages.
 */
public interface CssFileHandler extends Level {

	/**
	 * Paths from all handlers are merged, with a duplicate path kept once.
	 */
	String[] pathsForFiles();
}
