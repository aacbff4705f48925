package com.hg.cyberlords.game;

/**
 * Quest records as QuestItem reads them: {id, name, description, event (-1 none), xp,
 * achievementPoints, conditions ...}.
 */
public class GameDesignQuests {
	public static int[][] quests;

	public static void initBigVersion() {
		quests = new int[][] {
			{ 0, 3001, 3002, 3, 500, 0, 2, 2014, 1 },
			{ 1, 3003, 3004, -1, 800, 0, 12, 0, 3 },
		};
	}
}
