package com.hg.cyberlords.game;

import com.hg.cyberlords.HG;

/**
 * Reports faults in the game design data.
 */
public class DesignChecker {
	public static void callWarning(String warning) {
		HG.logWarning(warning);
	}
}
