package com.fr.stable.fun;

/**
 * Plugin extension whose content is joined into report pages.
 */
public interface StylePlaceHolder extends Level {

	/**
	 * Joined without a separator in no fixed order: "Plugin" and "OtherPlugin" give either
	 * concatenation.
	 */
	String placeHolderContent();
}
