/*
 * Shares one zero-length String array instead of allocating new ones.
 */
package com.fr.stable;

public class ArrayUtils {

	public static final String[] EMPTY_STRING_ARRAY = new String[0];
}
