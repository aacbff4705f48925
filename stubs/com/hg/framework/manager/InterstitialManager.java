// Stand-in for the HG framework's interstitial manager; this flavour creates no interstitial backend.
package com.hg.framework.manager;

public class InterstitialManager {
	private static String defaultModule;

	public static void init(String id) {
		defaultModule = id;
	}
}
