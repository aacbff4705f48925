package com.hg.cyberlords.game;

/**
 * Goods per trader: {item id, count, flags (1 = never runs out)}.
 */
public class GameDesignTrade {
	public static void initTraders(TradingManager tm) {
		tm.trades.addElement(new Trade(0, new int[][] {
			{ 1, 1, 0 },
			{ 2, 1, 0 },
			{ 10, 3, 1 },
			{ 1000, 1, 1 },
			{ 1050, 1, 1 },
			{ 1100, 1, 0 },
			{ 1200, 2, 0 },
			{ 3000, 1, 0 },
			{ 3100, 1, 0 },
			{ 3200, 1, 0 },
			{ 4000, 30, 1 },
		}));
	}
}
