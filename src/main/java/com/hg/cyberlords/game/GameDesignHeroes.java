package com.hg.cyberlords.game;

/**
 * Hero table: [0] id, [1] name, [2] head image (below 57 male), [3] base speed (per
 * normalizedTilesize), [4] hit points, [5] energy points, [6] first sprite (stand, then walk,
 * shoot, strike, death), [7] weapon in the right hand (-1 none).
 */
public class GameDesignHeroes {
	public static int[][] heroes = {
		{ 0, 1200, 50, 9500, 100, 50, 140, 1 },
		{ 1, 1201, 155, 10000, 80, 70, 145, 0 },
		{ 2, 1202, 52, 9000, 120, 40, 150, 2 } };

	/** Heroes 0 and 1 start on tiles (14,10) and (15,10) with some cash and ammo. */
	public static void initBasicGroup(HeroCharacterRoster hcr) {
		int t = Game.realTilesize;
		hcr.addHeroToRoster(0, 14 * t + t / 2, 10 * t + t / 2);
		hcr.addHeroToRoster(1, 15 * t + t / 2, 10 * t + t / 2);
		hcr.groupInventory.addItem(new InventoryItemCash(800));
		hcr.groupInventory.addItem(new InventoryItemAmmo(4000, 60));
	}
}
