package com.fr.report.stable.fun;

import com.fr.stable.fun.Level;

/**
 * A report actor, kept in ActorFactory under its panel type.
 */
public interface Actor extends Level {

	/**
	 * This is the registry key; of two actors with the same panel type, only the later stays.
	 */
	String panelType();
}
