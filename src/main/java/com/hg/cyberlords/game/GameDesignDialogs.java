package com.hg.cyberlords.game;

/**
 * dialogs: {id, speaker name (-1 none), text}. threads: the answers, {dialog id, thread, answer
 * text, 1 = open from the start, then the event script the answer runs (from SCRIPT_START)}.
 * Tutorials (100-132), achievements (150-168), game over and exit use text 3000 + id.
 */
public class GameDesignDialogs {
	public static final int SCRIPT_START = 4;

	public static int[][] dialogs;
	public static int[][] threads;

	public static void initBigVersion() {
		int[][] fixedDialogs = {
			{ 200, 3010, 3200 },
			{ 201, 3011, 3201 },
			{ 991, -1, 3991 },
			{ 992, -1, 3992 },
			{ 993, -1, 3993 },
		};
		int[][] fixedThreads = {
			{ 200, 0, 3303, 1, -35, 0 },
			// the first visit hands the implants to the group's knowledge, later ones just open it
			{ 200, 1, 3304, 1, -13, 10000, -13, 10002, -13, 10003, -13, 10011, -13, 10012, -13, 10013,
				-13, 10021, -13, 10022, -13, 10023, -13, 10031, -13, 10032, -13, 10033, -33, 200, 1, -32, 200, 5, -36 },
			{ 200, 5, 3304, 0, -36 },
			{ 200, 2, 3305, 1, -31, 0, -31, 1, -33, 200, 2 },
			{ 200, 3, 3306, 1, -57 },
			{ 200, 4, 3307, 1 },
			{ 201, 0, 3308, 1, -37, 2, -39, 0, 1 },
			{ 201, 1, 3307, 1 },
			{ 991, 0, 3301, 1, -63 },
			{ 991, 1, 3302, 1, -62 },
			{ 992, 0, 3300, 1, -61 },
			{ 992, 1, 3301, 1, -63 },
			{ 992, 2, 3302, 1, -62 },
			{ 993, 0, 3302, 1, -62 },
			{ 993, 1, 542, 1 },
		};
		// tutorials and achievements: one line and ok; a tutorial's answer sets its trigger (-56)
		int[] firstIds = { 100, 150 };
		int[] lastIds = { 132, 168 };
		int[] speakers = { 3012, 3013 };
		dialogs = new int[fixedDialogs.length + 33 + 19][];
		threads = new int[fixedThreads.length + 33 + 19][];
		int n = 0;
		for (int k = 0; k < 2; k++) {
			for (int id = firstIds[k]; id <= lastIds[k]; id++, n++) {
				dialogs[n] = new int[] { id, speakers[k], 3000 + id };
				threads[n] = k == 0 ? new int[] { id, 0, 540, 1, -56 } : new int[] { id, 0, 540, 1 };
			}
		}
		System.arraycopy(fixedDialogs, 0, dialogs, n, fixedDialogs.length);
		System.arraycopy(fixedThreads, 0, threads, n, fixedThreads.length);
	}
}
