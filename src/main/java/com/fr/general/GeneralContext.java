package com.fr.general;

import com.fr.stable.EnvChangedListener;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the current environment: the folder that the program's files, report.xml among them,
 * are read from. It starts as the working directory.
 */
public class GeneralContext {

	/**
	 * volatile, so a folder set on one thread is seen by readers on others.
	 */
	private static volatile File envFolder = new File(".");
	/**
	 * Copy-on-write, so envChanged may add listeners; the loop walks the snapshot taken when it
	 * starts.
	 */
	private static List<EnvChangedListener> listeners = new CopyOnWriteArrayList<EnvChangedListener>();

	public static File getEnvFolder() {
		return envFolder;
	}

	/**
	 * Sets the environment and tells every registered listener.
	 */
	public static void setEnvFolder(File folder) {
		// Stored before listeners run, so they see the new folder. Setting the same folder again
		// still notifies them.
		envFolder = folder;
		for (EnvChangedListener listener : listeners) {
			listener.envChanged();
		}
	}

	public static void addEnvChangedListener(EnvChangedListener listener) {
		listeners.add(listener);
	}
}
