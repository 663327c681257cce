package com.fr.stable.fun;

/**
 * Plugin extension whose content is joined into report pages.
 */
public interface JavaScriptPlaceHolder extends Level {

	/**
	 * Joined with other holders' content. With none accepted, the manager returns an empty string,
	 * not null.
	 */
	String placeHolderContent();
}
