package com.fr.stable;

import com.fr.report.stable.fun.Actor;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of actors keyed by panel type. A later actor with the same panel type replaces the
 * earlier one.
 */
public class ActorFactory {

	/**
	 * Plain HashMap, guarded by the class lock that both methods take.
	 */
	private static Map<String, Actor> actors = new HashMap<String, Actor>();

	public synchronized static void registerActor(String panelType, Actor actor) {
		actors.put(panelType, actor);
	}

	/**
	 * Returns null for a panel type never registered.
	 */
	public synchronized static Actor getActor(String panelType) {
		return actors.get(panelType);
	}
}
