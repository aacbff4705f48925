// Stand-in for the HG framework's licence check: backends by class name; the offline backend refuses.
package com.hg.framework.manager;

import android.util.Log;

import com.hg.framework.FrameworkWrapper;

import java.util.HashMap;

public class LicenseVerificationManager {
	public interface Backend {
		boolean verify();
	}

	private static final HashMap<String, Backend> backends = new HashMap<String, Backend>();

	public static void create(String id, String className, Object config) {
		backends.put(id, (Backend) FrameworkWrapper.createBackend(className));
	}

	public static void init(String id) {
		Backend backend = backends.get(id);
		if (backend == null || !backend.verify()) {
			Log.w("Licensing", id + ": licence refused");
		}
	}
}
