/*
 * Shares one commons-logging Log, named after this class, across the program.
 */
package com.fr.base;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FRContext {

	private static final Log LOGGER = LogFactory.getLog(FRContext.class);

	public static Log getLogger() {
		return LOGGER;
	}
}
