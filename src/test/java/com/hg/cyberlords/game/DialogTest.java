package com.hg.cyberlords.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class DialogTest {

	@Before
	public void newGame() {
		GameDesignEvents.initBigVersion();
		GameDesignDialogs.initBigVersion();
		GameDesignQuests.initBigVersion();
		Game.mm = new MessageManager();
		Game.qm = new QuestManager();
		Game.dm = new DialogManager(null);
		Game.dm.fillDialogs();
		Game.messageOptionSelectMode = false;
	}

	private DialogScreen talk(int id) {
		DialogScreen ds = new DialogScreen(id, Game.dm, 0, 0);
		Game.dialogMode = true;
		Game.cursorIngameMode = false;
		return ds;
	}

	@Test
	public void jobAnswerAddsTheQuestsAndClosesItsThread() {
		talk(200);
		assertTrue(Game.messageOptionSelectMode);
		Message msg = Game.mm.messages[Game.mm.currentSelectMessage];
		assertEquals(5, msg.options.size());

		((MessageOption) msg.options.elementAt(2)).activate();

		assertFalse(Game.dialogMode);
		assertFalse(Game.messageOptionSelectMode);
		assertTrue(Game.cursorIngameMode);
		assertNotNull(Game.qm.getQuest(0));
		assertNotNull(Game.qm.getQuest(1));

		talk(200);
		assertEquals(4, Game.mm.messages[Game.mm.currentSelectMessage].options.size());
	}

	@Test
	public void declineTakesTheLastAnswerAndEndsTheDialog() {
		DialogScreen ds = talk(200);
		Game.declineOption();
		assertTrue(Game.dialogMode);
		Game.declineOption();
		assertFalse(Game.dialogMode);
		assertFalse(Game.messageOptionSelectMode);
		assertEquals(0, Game.qm.quests.size());
		ds.run();
		assertFalse(Game.dialogMode);
	}
}
