package com.fr.stable.fun;

/**
 * Implemented by every plugin extension: the API level that the plugin class was written for.
 */
public interface Level {

	/**
	 * Must equal the level the manager expects for that tag exactly, or the class is skipped with
	 * a warning.
	 */
	int currentAPILevel();
}
