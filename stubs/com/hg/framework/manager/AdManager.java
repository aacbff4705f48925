// Stand-in for the HG framework's ad manager: backends by class name; the offline backend serves no ad.
package com.hg.framework.manager;

import com.hg.framework.FrameworkWrapper;
import com.hg.framework.listener.IAdBackendListener;

import java.util.HashMap;

public class AdManager {
	public interface Backend {
		void requestAd(String id, IAdBackendListener listener);
	}

	private static final HashMap<String, Backend> backends = new HashMap<String, Backend>();
	private static IAdBackendListener listener;

	public static void create(String id, String className, Object config) {
		backends.put(id, (Backend) FrameworkWrapper.createBackend(className));
	}

	public static void init(String id) {
	}

	public static void registerBackendListener(IAdBackendListener l) {
		listener = l;
	}

	public static void requestAd(String id) {
		Backend backend = backends.get(id);
		if (backend != null) {
			backend.requestAd(id, listener);
		}
	}

	/** No ad is ever shown, so the slot takes no height. */
	public static int getAdHeight(String id) {
		return 0;
	}

	public static void dispose(String id) {
		backends.remove(id);
	}

	// Without an ad there is no remove-ad button to animate.
	public static void startRemoveAdButtonAnimation(String id) {
	}

	public static void stopRemoveAdButtonAnimation(String id, boolean removeButton) {
	}
}
