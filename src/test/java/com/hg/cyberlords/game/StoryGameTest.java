/*
 * Loads the story tables and starts a new game with Game.onLoad(1, 0) before each test. The test
 * then checks that goods flagged 2 leave the first trader's offer, unless the trader shows them as
 * infinite.
 */
package com.hg.cyberlords.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class StoryGameTest {

	@Before
	public void newGame() {
		GameDesignEvents.initBigVersion();
		GameDesignQuests.initBigVersion();
		GameDesignDialogs.initBigVersion();
		Game.onLoad(1, 0);
	}

	@Test
	public void boughtGoodsLeaveTheGridAndInfiniteOnesStay() {
		Game.tm = new TradingManager();
		GameDesignTrade.initTraders(Game.tm);
		Trade t = (Trade) Game.tm.trades.elementAt(0);
		t.updateInventory();
		assertEquals(11, t.tradeInventory.items.size());
		// Flags the first and third listed goods, yet only one item leaves (11 to 10), so one of
		// them is kept, which showAsInfinite at 1 confirms.
		t.setFlag(((Integer) t.positionInList.elementAt(0)).intValue(), 2);
		t.setFlag(((Integer) t.positionInList.elementAt(2)).intValue(), 2);
		t.updateInventory();
		assertEquals(10, t.tradeInventory.items.size());
		assertEquals(2, ((InventoryItem) t.tradeInventory.items.elementAt(0)).id);
		assertTrue(((Boolean) t.showAsInfinite.elementAt(1)).booleanValue());
	}
}
