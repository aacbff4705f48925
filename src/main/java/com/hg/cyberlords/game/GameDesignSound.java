/*
 * Registers every music and effect resource with the Sound class and picks the background music
 * group for a game situation. setSounds binds numeric sound ids to raw resources, and the
 * soundGroups rows list those same ids. updateSoundGroup turns a situation type into a group index
 * and hands it to Sound.setBackgroundLoopGroup, so the group ids only make sense once setSounds
 * has registered them.
 */
package com.hg.cyberlords.game;

import com.hg.cyberlords.R;
import com.hg.cyberlords.sound.Sound;

public class GameDesignSound {
	public static int SOUND_GROUP_MENU = 0;
	public static int SOUND_GROUP_MISSION_1 = 1;
	public static int SOUND_GROUP_MISSION_2 = 2;
	public static int SOUND_GROUP_MISSION_3 = 3;
	public static int SOUND_GROUP_HEADQUARTER = 4;
	public static int SOUND_GROUP_STREETS = 5;
	public static int SOUND_GROUP_BOSS = 6;
	public static int SOUND_GROUP_STORY = 7;
	public static int SOUND_GROUP_MISSION_ALL = 8;
	public static int SOUND_GROUP_PEACE = 9;
		
	/**
	 * Each row is one group. Its first element repeats the row index, which matches the
	 * SOUND_GROUP_ constants, and the rest are sound ids from setSounds. For example, row 8
	 * (SOUND_GROUP_MISSION_ALL) holds ids 2, 3 and 4, the three mission tracks, and row 9 holds 5
	 * and 6, the headquarter and streets loops.
	 */
	public static int[][] soundGroups = new int[][] {
		{0, 1},
		{1, 2},
		{2, 3},
		{3, 4},
		{4, 5},
		{5, 6},
		{6, 35},
		{7, 36},
		{8, 2, 3, 4},
		{9, 5, 6},
	};
	
	
	/**
	 * Types 1 and 5 pick the boss group, and 3 and 39 pick the story group. Types 2, 15, 17, 18,
	 * 20 and 41 pick the peace group, and every other type falls to the all-missions group.
	 */
	public static void updateSoundGroup(int type) {
		int soundGroup = -1;

		switch (type) {
		case 1:
			soundGroup = SOUND_GROUP_BOSS;
			break;
		case 2:
			soundGroup = SOUND_GROUP_PEACE;
			break;
		case 3:
			soundGroup = SOUND_GROUP_STORY;
			break;
		case 5:
			soundGroup = SOUND_GROUP_BOSS;
			break;
		case 15:
			soundGroup = SOUND_GROUP_PEACE;
			break;
		case 17:
		case 18:
			soundGroup = SOUND_GROUP_PEACE;
			break;
		case 20:
			soundGroup = SOUND_GROUP_PEACE;
			break;
		case 39:
			soundGroup = SOUND_GROUP_STORY;
			break;
		case 41:
			soundGroup = SOUND_GROUP_PEACE;
			break;
		default:
			soundGroup = SOUND_GROUP_MISSION_ALL;
			break;
		}
		
		if(soundGroup >= 0) {
			Sound.setBackgroundLoopGroup(soundGroup);
		}
	}
	
	/**
	 * The first argument is the id used by soundGroups and other callers. Ids 0 to 6, 35 and 36
	 * are the music tracks grouped above. Ids 0 and 1 load the same menu loop and differ only in
	 * the last argument.
	 */
	public static void setSounds() {
		// music
		Sound.setSound(0,		1,		R.raw.menu_loop, 				0);
		Sound.setSound(1,		1,		R.raw.menu_loop, 				1);
		Sound.setSound(2,		1,		R.raw.mission_1, 				2);
		Sound.setSound(3,		1,		R.raw.mission_2, 				2);
		Sound.setSound(4,		1,		R.raw.mission_3, 				2);
		Sound.setSound(5,		1,		R.raw.headquarter_loop, 		2);
		Sound.setSound(6,		1,		R.raw.streets_loop, 			2);
		Sound.setSound(35,		1,		R.raw.hurry_and_boss, 			2);
		Sound.setSound(36,		1,		R.raw.quest_dialog, 			2);
		
		// sounds
		Sound.setSound(7, 	0, 	R.raw.blade_sword, 			3);
		Sound.setSound(8, 	0, 	R.raw.blade_claw, 			3);
		Sound.setSound(9, 	0, 	R.raw.blade_knife, 			3);

		// Ids are not in file order here: the rifle is 12 and the shotgun 11, and below
		// rapid_shot_mg is 15 and rapid_shot_mp is 14.
		Sound.setSound(10, 	0, 	R.raw.gun_shot_pistol, 		3);
		Sound.setSound(12, 	0, 	R.raw.gun_shot_rifle,  		3);
		Sound.setSound(11, 	0, 	R.raw.gun_shot_shotgun, 	3);

		Sound.setSound(13,	0, 	R.raw.rapid_shot, 			3);
		Sound.setSound(15, 	0, 	R.raw.rapid_shot_mg, 		3);
		Sound.setSound(14, 	0, 	R.raw.rapid_shot_mp, 		3);

		Sound.setSound(16, 	0, 	R.raw.explosion, 			3);

		Sound.setSound(17, 	0, 	R.raw.heal, 				3);

		Sound.setSound(18, 	0, 	R.raw.man_down_1, 			3);
		Sound.setSound(19, 	0, 	R.raw.man_down_2, 			3);
		Sound.setSound(20, 	0, 	R.raw.man_down_3, 			3);
		Sound.setSound(21, 	0, 	R.raw.man_down_4, 			3);
		Sound.setSound(22, 	0, 	R.raw.woman_down, 			3);

		Sound.setSound(23, 	0, 	R.raw.alarm, 				4);
		Sound.setSound(24, 	0, 	R.raw.computer_switch, 		4);
		Sound.setSound(25, 	0, 	R.raw.collect_item, 		4);
		Sound.setSound(26, 	0, 	R.raw.activate, 			4);
		Sound.setSound(27, 	0, 	R.raw.deactivate, 			4);
		Sound.setSound(28, 	0, 	R.raw.open, 				4);
		Sound.setSound(29, 	0, 	R.raw.quest_solved, 		4);
		Sound.setSound(30, 	0, 	R.raw.search_item, 			4);
		Sound.setSound(31, 	0, 	R.raw.select, 				4);
		Sound.setSound(32, 	0, 	R.raw.upgrade, 				4);
		Sound.setSound(33, 	0, 	R.raw.cash, 				4);
		Sound.setSound(34, 	0, 	R.raw.place_sentry_gun, 	4);
		
		// Game over is the only registration with 2 as the second argument.
		Sound.setSound(37, 	2, 	R.raw.game_over, 	2);
	}

}
