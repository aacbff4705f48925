package com.hg.cyberlords.game;

/**
 * Area data: exit triggers, interactive objects and INCs. Maps are the files /map0 and /map2.
 */
public class GameDesignAreas {
	/** {area, id, kind (0 door, 1 container, 2 terminal), tile x, tile y, unlocking item or -1, event or -1, loot pairs} */
	public static final int[][] objects = {
			{ 0, 0, 1, 2, 2, -1, -1, 2014, 1, 9050, 1 },
			{ 0, 1, 0, 4, 7, 2016, -1 },
			{ 0, 2, 2, 20, 1, -1, 20 },
			{ 2, 0, 1, 27, 2, -1, -1, 2016, 1, 4030, 1 },
			{ 2, 1, 2, 27, 16, -1, 30 } };

	/**
	 * {area, tile x, tile y, then the MovingObjectINC row: id, dialog, aggressive, autoTarget, level,
	 * hitPoints, speed, weaponId, killGroup, spriteBase, headImage, detectingRange, allertingRange,
	 * battleIQ, patrolRoute, loot pairs}
	 */
	public static final int[][] incs = {
			{ 0, 10, 14, 0, 200, 0, 0, 1, 100, 0, -1, -1, 205, -1, 0, 0, 0, -1 },
			{ 0, 21, 14, 1, 201, 0, 0, 1, 100, 0, -1, -1, 210, -1, 0, 0, 0, -1 },
			{ 2, 20, 4, 0, -1, 1, 1, 1, 60, 5000, 1, 0, 200, -1, 6, 8, 50, -1, 4020, 1, 9020, 1 },
			{ 2, 22, 6, 1, -1, 1, 1, 1, 60, 5000, 0, 0, 200, -1, 6, 8, 50, -1, 4020, 1, 9020, 1 },
			{ 2, 19, 12, 2, -1, 1, 1, 1, 60, 5000, 1, 0, 200, -1, 6, 8, 50, 0, 4020, 1, 9020, 1 } };

	/** Sets up the exit trigger of the area: area 0 south edge runs event 1, area 2 north edge event 2. */
	public static void init(int area) {
		if (area == 0) {
			Game.atm.addArea(0, 14, 19, 15, 19);
			Game.atm.areas[0].setEventForArea(1);
		}
		if (area == 2) {
			Game.atm.addArea(0, 6, 0, 7, 0);
			Game.atm.areas[0].setEventForArea(2);
		}
	}
}
