/*
 * Gives the empty string constant and a null-or-empty test for strings.
 */
package com.fr.stable;

public class StringUtils {

	public static final String EMPTY = "";

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
