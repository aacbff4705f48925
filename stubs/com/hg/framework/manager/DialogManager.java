// Stand-in for the HG framework's dialog manager (rate-me and info dialogs): backends by class name.
package com.hg.framework.manager;

import com.hg.framework.FrameworkWrapper;

import java.util.HashMap;

public class DialogManager {
	public interface Backend {
		void requestDialog(int type);
	}

	private static final HashMap<String, Backend> backends = new HashMap<String, Backend>();

	public static void create(String id, String className, Object config) {
		backends.put(id, (Backend) FrameworkWrapper.createBackend(className));
	}

	public static void requestDialog(String id, int type) {
		Backend backend = backends.get(id);
		if (backend != null) {
			backend.requestDialog(type);
		}
	}
}
