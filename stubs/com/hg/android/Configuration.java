// Stand-in for the HG configuration service: features come from an online configuration, and this
// offline flavour configures none, so every lookup answers null.
package com.hg.android;

import android.content.Context;

import java.util.HashMap;

public class Configuration {
	private static final HashMap<String, Object> features = new HashMap<String, Object>();

	public static void init(Context context) {
	}

	public static Object getFeature(String name) {
		return features.get(name);
	}
}
