package com.hg.cyberlords.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
	public void dataChipQuestSolvesOncePayingXpAndItsEvent() {
		Game.qm.addQuest(0);
		Game.qm.run();
		assertFalse(((QuestItem) Game.qm.quests.elementAt(0)).hasBeenSolved);

		Game.hcr.groupInventory.addItem(new InventoryItemQuest(2014, 1));
		int cash = Game.hcr.groupInventory.totalCash;
		Game.qm.run();
		Game.qm.run();
		assertTrue(((QuestItem) Game.qm.quests.elementAt(0)).hasBeenSolved);
		assertEquals(500, Game.hcr.activeHeroes[0].xp);
		assertEquals(cash + 100, Game.hcr.groupInventory.totalCash);
	}

	@Test
	public void boughtGoodsLeaveTheGridAndInfiniteOnesStay() {
		Game.tm = new TradingManager();
		GameDesignTrade.initTraders(Game.tm);
		Trade t = (Trade) Game.tm.trades.elementAt(0);
		t.updateInventory();
		assertEquals(11, t.tradeInventory.items.size());
		t.setFlag(((Integer) t.positionInList.elementAt(0)).intValue(), 2);
		t.setFlag(((Integer) t.positionInList.elementAt(2)).intValue(), 2);
		t.updateInventory();
		assertEquals(10, t.tradeInventory.items.size());
		assertEquals(2, ((InventoryItem) t.tradeInventory.items.elementAt(0)).id);
		assertTrue(((Boolean) t.showAsInfinite.elementAt(1)).booleanValue());
	}

	private void answer(int dialog, int option) {
		Game.hcr.startDialogScreen(dialog, 0, 0);
		Message msg = Game.mm.messages[Game.mm.currentSelectMessage];
		((MessageOption) msg.options.elementAt(option)).activate();
	}

	@Test
	public void aTutorialAnswerSetsItsTrigger() {
		answer(117, 0);
		assertTrue(Game.gtm.getGameTrigger(117));
		assertFalse(Game.dialogMode);
	}

	@Test
	public void theMercenaryJoinsTheGroup() {
		int heroes = Game.hcr.numberOfHeroes;
		answer(201, 0);
		assertEquals(heroes + 1, Game.hcr.numberOfHeroes);
	}
}
