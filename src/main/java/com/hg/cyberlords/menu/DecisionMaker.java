package com.hg.cyberlords.menu;

import android.os.Build;

/**
 * Tells which device-specific menus and controls apply.
 */
public class DecisionMaker {
	private static DecisionMaker instance;

	private final boolean psxKeys;

	private DecisionMaker() {
		// the slide-out game pad phones (models R800*)
		psxKeys = Build.MODEL != null && Build.MODEL.startsWith("R800");
	}

	public static DecisionMaker getInstance() {
		if (instance == null) {
			instance = new DecisionMaker();
		}
		return instance;
	}

	public boolean hasPsxKeys() {
		return psxKeys;
	}
}
