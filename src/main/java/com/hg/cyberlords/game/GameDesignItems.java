package com.hg.cyberlords.game;

/**
 * Item tables, one row per item id. Common columns: id, name, description, value (price in
 * hundredths), maxStackSize, sortOrder, img, frm, category; the kind's columns follow (see the
 * InventoryItem* classes).
 */
public class GameDesignItems {
	// common columns, consume, projectile, min/maxDamage, min/maxPrecission, maxRange, clipSize,
	// maxShootTime, maxReloadTime, energyCosts, sound, imageCategory, imageGroup
	public static int[][] weapons = {
		{ 0, 1000, 1001, 2000, 1, 800, 170, 0, 0, 0, 0, 8, 14, 85, 95, 12, 1, 600, 0, 0, 9, 0, 0 },
		{ 1, 1002, 1003, 15000, 1, 790, 171, 0, 0, 0, 10, 10, 18, 40, 85, 60, 8, 500, 1500, 0, 10, 1, 0 },
		{ 2, 1004, 1005, 30000, 1, 780, 172, 0, 0, 0, 13, 18, 30, 50, 90, 40, 2, 900, 2000, 0, 11, 1, 1 },
		{ 10, 1006, 1007, 5000, 10, 770, 173, 0, 10, 1, 30, 25, 40, 60, 80, 50, 1, 1200, 0, 0, 16, 2, 0 },
		{ 98, 1008, 1009, 0, 1, 100, 174, 0, 99, 0, 101, 20, 30, 100, 100, 60, 1, 2000, 0, 5000, 24, 2, 0 },
		{ 99, 1010, 1011, 0, 1, 100, 175, 0, 99, 0, 100, 20, 30, 100, 100, 60, 1, 2000, 0, 5000, 24, 2, 0 },
		{ 1000, 1012, 1013, 4000, 10, 760, 176, 0, 50, 1, 90, 20, 30, 100, 100, 12, 1, 1000, 0, 0, 17, 2, 0 },
		{ 1050, 1014, 1015, 8000, 10, 750, 177, 0, 50, 1, 91, 20, 30, 100, 100, 50, 1, 1000, 0, 0, 17, 2, 0 } };

	// common columns, then the placed helper's gun as in weapons, hit points, image, shooting image
	public static int[][] specialItems = {
		{ 1100, 1020, 1021, 20000, 5, 600, 178, 0, 100, 0, 10, 6, 10, 50, 80, 50, 6, 600, 2000, 0, 10, 1, 0, 40, 157, 158 },
		{ 1200, 1022, 1023, 10000, 5, 590, 179, 0, 101, 0, 75, 40, 60, 100, 100, 10, 1, 0, 0, 0, 16, 2, 0, 10, 159, 159 } };

	public static int[][] ammo = {
		{ 4000, 1030, 1031, 20, 999, 500, 180, 0, 0 } };

	// common columns, healthBonus, energyBonus
	public static int[][] armor = {
		{ 3000, 1040, 1041, 8000, 1, 400, 181, 0, 0, 10, 5 },
		{ 3100, 1042, 1043, 15000, 1, 399, 182, 0, 1, 25, 0 },
		{ 3200, 1044, 1045, 10000, 1, 398, 183, 0, 2, 10, 10 } };

	public static int[][] questItems = {
		{ 2014, 1050, 1051, 0, 10, 300, 184, 0, 0 },
		{ 2016, 1052, 1053, 0, 10, 299, 185, 0, 0 } };

	public static int[][] cash = {
		{ 9000, 1060, 1061, 0, 999999, 1000, 186, 0, 0 } };
}
