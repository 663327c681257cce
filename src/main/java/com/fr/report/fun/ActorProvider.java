package com.fr.report.fun;

import com.fr.report.stable.fun.Actor;
import com.fr.stable.fun.Level;

/**
 * Plugin extension that creates actors, each registered in ActorFactory by its panel type.
 */
public interface ActorProvider extends Level {

	/**
	 * Each returned actor is registered under its own panelType, not the provider's.
	 */
	Actor[] createActor();
}
