// Stand-in for the HG framework's more-games screen: backends by class name; offline there is no catalogue.
package com.hg.framework.manager;

import com.hg.framework.FrameworkWrapper;
import com.hg.framework.listener.IMoreGamesBackendListener;

import java.util.HashMap;

public class MoreGamesManager {
	public interface Backend {
		void display(IMoreGamesBackendListener listener);
	}

	private static final HashMap<String, Backend> backends = new HashMap<String, Backend>();
	private static IMoreGamesBackendListener listener;

	public static void create(String id, String className, Object config) {
		backends.put(id, (Backend) FrameworkWrapper.createBackend(className));
	}

	public static void init(String id) {
	}

	public static void registerBackendListener(IMoreGamesBackendListener l) {
		listener = l;
	}

	public static void displayMoreGames(String id) {
		backends.get(id).display(listener);
	}
}
