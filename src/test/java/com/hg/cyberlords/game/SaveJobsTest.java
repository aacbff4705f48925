/*
 * Drives the running game, through GameTest's key, tap, until and host helpers, across saving and
 * leaving. A quick save followed by a load must rebuild the same text snapshot of area, cash,
 * heroes, inventory, quests and world status. A wiped party must reach dialog 991 and leave the
 * game. The quick menu's exit entry must ask through dialog 993 before returning to the main menu.
 */
package com.hg.cyberlords.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.hg.cyberlords.HG;
import com.hg.cyberlords.util.KeyHandler;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// the game over test leaves its dead party running until the next game has loaded
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveJobsTest extends GameTest {
	/**
	 * Builds one string from everything a load must restore, so a single equals compares all of
	 * it; heroes and items are listed in roster and inventory order.
	 */
	private String state() {
		StringBuilder b = new StringBuilder("area " + Game.area + " cash " + Game.hcr.groupInventory.totalCash);
		for (int i = 0; i < Game.hcr.numberOfHeroes; i++) {
			MovingObjectHero h = Game.hcr.activeHeroes[i];
			b.append(" hero ").append(h.ref).append(' ').append(h.x).append(',').append(h.y).append(" hp ")
				.append(h.hitPoints).append(" xp ").append(h.xp).append(" right ").append(h.useSlots[0].id);
		}
		for (int i = 0; i < Game.hcr.groupInventory.items.size(); i++) {
			InventoryItem it = (InventoryItem) Game.hcr.groupInventory.items.elementAt(i);
			b.append(" item ").append(it.id).append('x').append(it.stackSize);
		}
		b.append(" quests ").append(Game.qm.quests.size()).append(" world ").append(Game.wsm.status);
		return b.toString();
	}

	@Test
	public void quickSaveThenLoadRebuildsTheSameGame() {
		Game.qm.addQuest(0);
		Game.wsm.setObjectStatus(0, 1, 1, true);
		Game.hcr.activeHeroes[1].xp = 321;
		String saved = state();
		// Presses key 8 at most three times, stopping as soon as the overlay shows.
		for (int i = 0; i < 3 && !SaveGameManager.showLoadingProcess; i++) {
			key(8); // the first press may shorten messages on screen
		}
		assertTrue(SaveGameManager.showLoadingProcess);
		// Waits up to three seconds until the queued save has run or the overlay is gone.
		until(() -> SaveGameManager.doSaving == 0 || !SaveGameManager.showLoadingProcess, 3000);
		assertTrue((SaveGameManager.saveGameStatus & 2) != 0);

		// Changes cash, a hero's position and another hero's xp, so the snapshot differs from the
		// saved one and only a real load can bring it back.
		Game.hcr.groupInventory.addItem(new InventoryItemCash(500));
		Game.hcr.activeHeroes[0].x += 40;
		Game.hcr.activeHeroes[1].xp = 0;
		assertNotEquals(saved, state());
		// After this command the wait ends only when the snapshot equals the saved one, up to
		// fifteen seconds.
		HG.handleCommand(7, 1);
		until(() -> state().equals(saved), 15000);
		assertFalse(Game.characterInventoryMode);
	}

	/** Game over, then "Restart" leaves the game for the difficulty screen. */
	@Test
	public void gameOverOffersRestart() {
		SaveGameManager.saveGameStatus = 0;
		for (int i = 0; i < Game.hcr.numberOfHeroes; i++) {
			Game.hcr.activeHeroes[i].hitPoints = 0;
		}
		// After 1.5 s of play with no hit points, no dialog may be up yet; the 991 dialog must
		// follow within three seconds.
		host.run(1500);
		assertTrue(Game.hcr.dScreen == null);
		until(() -> Game.hcr.dScreen != null && Game.hcr.dScreen.id == 991, 3000);
		key(6);
		key(6); // "Restart" runs -63
		until(() -> Game.qmenu == null, 5000); // HG.closeJ2MEActivity for the difficulty screen
	}

	@Test
	public void exitFromTheQuickMenuAsksFirst() {
		KeyHandler.setControlMode(1); // as a direction key does
		key(20);
		assertTrue(Game.qmenu.activated);
		// Moves with key 3 at most five times until the exit entry is selected, running 300 ms
		// after each press so the menu can follow.
		for (int i = 0; i < 5 && Game.qmenu.selectedItem != QuickMenu.QUICKSLOT_EXIT; i++) {
			key(3);
			host.run(300);
		}
		key(6);
		assertNotNull(Game.hcr.dScreen);
		assertEquals(993, Game.hcr.dScreen.id);
		key(6);
		key(6); // "Main menu" runs -62
		until(() -> Game.qmenu == null, 5000); // HG.closeJ2MEActivity for the main menu
	}
}
