/*
 * Runs inventory jobs on the live game with key presses: equipping a weapon from the group
 * inventory onto a hero's arm, and installing an implant bought at a dealer's dialog. moveTo and
 * pickInventory press a key at most eight times until the screen's cursor or the inventory's
 * selected item matches, and the tests then confirm with key 6.
 */
package com.hg.cyberlords.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hg.cyberlords.util.KeyHandler;

import org.junit.Test;

public class InventoryJobsTest extends GameTest {
	private HeroCharacterScreen s() {
		return Game.hcr.cScreen;
	}

	/** Moves the cursor with key k until the screen selects item/part. */
	private void moveTo(int k, int item, int part) {
		// Item and part are checked in one assertEquals as item * 10 + part, for example item 4
		// with part 1 gives 41.
		for (int i = 0; i < 8 && (s().selectedItem != item || s().selectedPart != part); i++) {
			key(k);
		}
		assertEquals(item * 10 + part, s().selectedItem * 10 + s().selectedPart);
	}

	private void pickInventory(int id) {
		// If the id never comes up within eight presses, key 6 still takes whatever is selected.
		for (int i = 0; i < 8 && ((InventoryItem) s().inv.items.elementAt(s().inv.selectedItem)).id != id; i++) {
			key(5);
		}
		key(6);
	}

	@Test
	public void equipSwapAndRemoveAWeapon() {
		Game.hcr.groupInventory.addItem(new InventoryItemWeapon(2, 1));
		MovingObjectHero hero = Game.hcr.activeHeroes[0];
		KeyHandler.setControlMode(1); // as a direction key does
		// Key 9 opens the character inventory and, at the end, closes it.
		key(9);
		assertTrue(Game.characterInventoryMode);
		pickInventory(2);
		moveTo(3, HeroCharacterScreen.INVENTORY_SLOT_RIGHT_ARM, 0);
		key(6);
		key(6);
		key(6);
		// After three presses of key 6, weapon 2 is in use slot 0 and the weapon of id 1 from that
		// slot is back in the group inventory.
		assertEquals(2, hero.useSlots[0].id);
		assertTrue(Game.hcr.groupInventory.hasItem(new InventoryItemWeapon(1, 1)));
		assertEquals(500, hero.maxUsingTime); // equipping out of combat
		key(9);
		assertFalse(Game.characterInventoryMode);
	}

	@Test
	public void theDealerInstallsAnImplantForCash() {
		KeyHandler.setControlMode(1);
		Game.hcr.startDialogScreen(200, 0, 0);
		key(6);
		key(4);
		key(6); // "Implants": the implants reach the knowledge, and its screen opens
		until(() -> Game.characterInventoryMode, 2000);
		// Choosing Implants leaves 12 items in the group knowledge.
		assertEquals(12, Game.hcr.groupKnowledge.items.size());
		int cash = Game.hcr.groupInventory.totalCash;
		pickInventory(10011);
		moveTo(3, HeroCharacterScreen.INVENTORY_SLOT_BODY, 1);
		key(6);
		key(6);
		key(6); // install
		assertEquals(10011, Game.hcr.activeHeroes[0].implants[1].id);
		// The installation took 200 cash from the group.
		assertEquals(cash - 200, Game.hcr.groupInventory.totalCash);
	}
}
