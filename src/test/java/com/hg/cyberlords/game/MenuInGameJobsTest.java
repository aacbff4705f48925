/*
 * Runs in-game menu jobs on the live game: the character list and its message texts, upgrading an
 * implant, trading at a dealer, pausing and resuming, the console and fades, and the debug
 * commands of HG.handleCommand. Each test drives the screen with key presses and reads Game and
 * screen state; shown reads the waiting message's texts by reflection so tests can look for
 * translated strings. The @Before here runs after GameTest's and turns on control mode 1, which
 * the key-driven cursor needs.
 */
package com.hg.cyberlords.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hg.cyberlords.HG;
import com.hg.cyberlords.util.KeyHandler;
import com.hg.cyberlords.util.Language;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;

public class MenuInGameJobsTest extends GameTest {
	@Before
	public void tutorialsOff() {
		SaveGameManager.resetModes(); // GameTest starts without the difficulty screen
		HG.setOption(8, 0, null);
		KeyHandler.setControlMode(1); // as a direction key does
	}

	private HeroCharacterScreen s() {
		return Game.hcr.cScreen;
	}

	/** Presses key k until the screen selects item/part. */
	private void moveTo(int k, int item, int part) {
		// From the inventory list, key 3 first returns to the slots, where key k moves the cursor.
		if (s().selectedItem == HeroCharacterScreen.SELECTION_INVENTORY) {
			key(3); // back to the slots
		}
		for (int i = 0; i < 8 && (s().selectedItem != item || s().selectedPart != part); i++) {
			key(k);
		}
		assertEquals(item * 10 + part, s().selectedItem * 10 + s().selectedPart);
	}

	/** The texts of the message waiting for an answer. */
	static String shown() throws Exception {
		Field f = MessageBox.class.getDeclaredField("entries");
		f.setAccessible(true);
		return f.get(Game.mm.messages[Game.mm.currentSelectMessage].messageBox).toString();
	}

	@Test
	public void theCharacterListShowsTheHeroAndHelpForAnEmptySlot() throws Exception {
		MovingObjectHero hero = Game.hcr.activeHeroes[0];
		hero.xp = 42;
		key(9);
		moveTo(3, HeroCharacterScreen.SELECTION_CHARACTERS, 0);
		key(6);
		key(6);
		String t = shown();
		assertTrue(t, t.contains(Language.get(hero.name)));
		// Hit points appear in whole units, the stored values divided by 1000: 45000 of 50000
		// shows as 45/50.
		assertTrue(t, t.contains(Language.get(334) + ": " + hero.hitPoints / 1000 + "/" + hero.maxHitPoints / 1000));
		assertTrue(t, t.contains(Language.get(333) + ": " + hero.energyPoints / 1000));
		assertTrue(t, t.contains(Language.get(538) + ": 42"));
		// Key 6 closes the message; keys 5 and 16 then move the single selection to hero 1 and
		// back to hero 0.
		key(6);
		assertFalse(Game.messageOptionSelectMode);
		key(5);
		assertEquals(1, Game.hcr.lastSelectedSingle);
		key(16);
		assertEquals(0, Game.hcr.lastSelectedSingle);
		key(4);
		moveTo(5, HeroCharacterScreen.INVENTORY_SLOT_RIGHT_ARM, 1);
		moveTo(4, HeroCharacterScreen.INVENTORY_SLOT_LEGS, 1);
		key(6);
		key(6);
		// An empty leg slot shows help text 616.
		assertTrue(shown().contains(Language.get(616)));
	}

	@Test
	public void anInstalledImplantIsUpgradedWithXp() throws Exception {
		MovingObjectHero hero = Game.hcr.activeHeroes[0];
		hero.implants[1] = new InventoryItemImplants(10011);
		hero.xp = 1000;
		key(9);
		moveTo(4, HeroCharacterScreen.INVENTORY_SLOT_BODY, 1);
		key(6);
		key(6);
		// Text 569 offers the upgrade; taking it costs 300 xp and gives level 1, as
		// ImplantUpgradeTest's first step does.
		assertTrue(shown().contains(Language.get(569)));
		key(6);
		key(6); // the selector shows, then takes the first answer
		assertEquals(700, hero.xp);
		assertEquals(1, hero.implantsPowerLevel[1]);
	}

	/** Activates a cell twice and takes the first answer. */
	private void trade(int item, int part) {
		s().selectedItem = item; // the cursor, as the keys of job 22 move it
		s().selectedPart = part;
		// Four presses of key 6: two activate the cell, one shows the selector and one takes its
		// first answer.
		for (int i = 0; i < 4; i++) {
			key(6);
		}
	}

	@Test
	public void theDealerSellsBuysBackAndRebuys() {
		Game.hcr.startDialogScreen(200, 0, 0);
		key(6);
		key(6); // "Trade" runs -35 0
		until(() -> Game.characterInventoryMode, 2000);
		assertTrue(s().isTradingScreen);
		Inventory inv = Game.hcr.groupInventory;
		int sold = Game.ach.achievements[16].getAmmount();
		InventoryItem pistol = (InventoryItem) s().tradingInventory.tradeInventory.items.elementAt(0);
		assertEquals(1, pistol.id);
		trade(HeroCharacterScreen.SELECTION_TRADING, 0);
		// The group starts this trade with 800 cash, and the pistol costs 150.
		assertEquals(800 - 150, inv.totalCash);
		assertTrue(inv.hasItem(new InventoryItemWeapon(1, 1)));
		assertFalse(((InventoryItem) s().tradingInventory.tradeInventory.items.elementAt(0)).id == 1);

		s().selectedItem = HeroCharacterScreen.SELECTION_INVENTORY;
		// Key 5 steps through the group inventory until the pistol, id 1, is selected.
		for (int i = 0; i < 8 && ((InventoryItem) inv.items.elementAt(inv.selectedItem)).id != 1; i++) {
			key(5);
		}
		trade(HeroCharacterScreen.SELECTION_INVENTORY, 0);
		// Selling gives 75, half the price paid, and adds the same 75 to achievement entry 16.
		assertEquals(650 + 75, inv.totalCash);
		assertFalse(inv.hasItem(new InventoryItemWeapon(1, 1)));
		assertEquals(sold + 75, Game.ach.achievements[16].getAmmount());

		// The rebuy slot returns the pistol for 75, so cash drops from 725 back to 650.
		trade(HeroCharacterScreen.SELECTION_TRADING, s().tradingSlotRebuy);
		assertEquals(650, inv.totalCash);
		assertTrue(inv.hasItem(new InventoryItemWeapon(1, 1)));
	}

	@Test
	public void pauseResumesByKeyCheatCodeAndPointer() {
		host.leave(); // as by the home key, and back
		host.comeBack();
		host.run(100);
		// After coming back the game is paused, and key 6 resumes it.
		assertTrue(HG.isPaused());
		key(6);
		assertFalse(HG.isPaused());
		HG.instance.pauseApp();
		host.run(100);
		// Each digit d is sent as key 9 + d, so digit 4 is key 13.
		for (int d : new int[] { 4, 4, 4, 6, 2, 2 }) { // 4474402 in the pause's nibble code
			HG.handleKeyPress(9 + d, false, false);
		}
		assertFalse(HG.isPaused());
		HG.instance.pauseApp();
		host.run(100);
		// A pointer press with the click flag set also resumes.
		HG.handlePointerPressed(400, 300, true, false);
		assertFalse(HG.isPaused());
	}

	@Test
	public void holdingTheMenuKeyOpensTheConsoleAndAFadeIsSkipped() {
		// A press with the hold flag opens the console; the next key 20 only leaves it, and the
		// one after activates the quick menu.
		HG.handleKeyPress(20, true, true);
		key(20); // leaves the console
		assertFalse(Game.qmenu.activated);
		key(20);
		assertTrue(Game.qmenu.activated);

		HG.fadeScreen(0, 12, 2);
		host.run(60);
		HG.handleKeyPress(0, false, false);
		// After the fade is skipped, the game runs at DIFFICULTY_TABLE[2], while GameTest started
		// at step 1.
		assertEquals(GameDesignConst.DIFFICULTY_TABLE[2], Game.difficulty);
	}

	@Test
	public void debugCommandsGiveItemsOpenDoorsHealAndBoostTheHeroes() {
		GameObjectInteractive door = (GameObjectInteractive) Game.gom.gameObjectsInteractive.stream()
			.filter(o -> ((GameObjectInteractive) o).isDoor).findFirst().get();
		assertTrue(door.isLocked);
		// Command 15 unlocks the door, 16 heals to full after 300 ms, 18 gives 9999 xp and triple
		// speed, 19 restores maxSpeed, and 14 adds items to the inventory and the knowledge.
		HG.handleCommand(15, 0);
		assertFalse(door.isLocked);
		MovingObjectHero hero = Game.hcr.activeHeroes[0];
		hero.hitPoints = 1000;
		HG.handleCommand(16, 0);
		host.run(300);
		assertEquals(hero.maxHitPoints, hero.hitPoints);
		HG.handleCommand(18, 0);
		assertEquals(9999, hero.xp);
		assertEquals(hero.maxSpeed * 3, hero.speed);
		HG.handleCommand(19, 0);
		assertEquals(hero.maxSpeed, hero.speed);
		HG.handleCommand(14, 0);
		assertTrue(Game.hcr.groupInventory.hasItem(new InventoryItemWeapon(23, 1)));
		assertTrue(Game.hcr.groupInventory.hasItem(new InventoryItemArmor(3202)));
		assertTrue(Game.hcr.groupKnowledge.hasItem(new InventoryItemImplants(10033)));
	}
}
