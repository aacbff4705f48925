// Stand-in for the HG framework's billing manager: backends by class name; the offline backend answers unpaid.
package com.hg.framework.manager;

import com.hg.framework.FrameworkWrapper;

import java.util.HashMap;

public class BillingManager {
	public interface Backend {
		boolean purchase(String productId);
		boolean isPurchased(String productId);
	}

	private static final HashMap<String, Backend> backends = new HashMap<String, Backend>();

	public static void create(String id, String className, Object config) {
		backends.put(id, (Backend) FrameworkWrapper.createBackend(className));
	}

	/** True only when the store took the payment. */
	public static boolean requestPurchase(String id, String productId) {
		Backend backend = backends.get(id);
		return backend != null && backend.purchase(productId);
	}

	public static boolean isItemPurchased(String id, String productId) {
		Backend backend = backends.get(id);
		return backend != null && backend.isPurchased(productId);
	}
}
