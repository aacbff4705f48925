package com.hg.cyberlords.game;

public class GameDesignConst {
	// damage factor per difficulty step, 1000 = normal
	public static final int[] DIFFICULTY_TABLE = { 600, 1000, 1300, 1600 };
}
