package com.hg.cyberlords.game;

import java.util.Vector;

/**
 * Menu data that outlives the menu screens.
 */
public class MenuImpl {
	/** The cars behind the main menu, one Vector of MenuCarObject per layer, back to front. */
	public static Vector[] backgroundVehicles;
}
