package com.fr.stable;

/**
 * Told by GeneralContext when a new environment is set.
 */
public interface EnvChangedListener {

	/**
	 * Runs on the thread that set the folder, after the new folder is stored.
	 */
	void envChanged();
}
