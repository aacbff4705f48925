package com.hg.cyberlords.game;

/**
 * Event scripts: [0] event id, then opcodes with their operands (see EventQueue).
 */
public class GameDesignEvents {
	public static int[][] events;

	public static void initBigVersion() {
		events = new int[][] {
			{ 1, -42, 2, 6, 2 },
			{ 2, -42, 0, 14, 17 },
			{ 3, -10, 100 },
			{ 20, -52, 4, 7, -34, 0, 1 },
			{ 30, -47, 20, 31 },
			{ 31, -60, 0 },
		};
	}
}
