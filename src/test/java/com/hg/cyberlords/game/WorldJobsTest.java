package com.hg.cyberlords.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WorldJobsTest extends GameTest {
	static final int T = 72;

	/** Pans the camera over tile tx, ty and taps it, as a player scrolls the map and taps. */
	static void click(GameTest t, int tx, int ty) {
		int x = tx * T + T / 2, y = ty * T + T / 2;
		Game.gotoCameraX = x - Game.centerX;
		Game.gotoCameraY = y - Game.centerY;
		t.host.until(() -> Game.cameraX == Game.gotoCameraX && Game.cameraY == Game.gotoCameraY, 5000);
		t.tap(x - Game.cameraX + Game.hud.width, y - Game.cameraY + Game.hud.height);
	}

	void click(int tx, int ty) {
		click(this, tx, ty);
	}

	static boolean has(int id) {
		for (int i = 0; i < Game.hcr.groupInventory.items.size(); i++) {
			if (((InventoryItem) Game.hcr.groupInventory.items.elementAt(i)).id == id) {
				return true;
			}
		}
		return false;
	}

	GameObjectInteractive object(int id) {
		for (int i = 0; i < Game.gom.gameObjectsInteractive.size(); i++) {
			GameObjectInteractive o = (GameObjectInteractive) Game.gom.gameObjectsInteractive.elementAt(i);
			if (o.id == id) {
				return o;
			}
		}
		return null;
	}

	@Test
	public void theTerminalOpensTheDoorToTheContainer() {
		GameObjectInteractive door = object(1);
		click(20, 1);
		until(() -> !door.isLocked && !Game.cameraDriveMode, 15000); // the camera has shown the door
		click(4, 7);
		until(() -> door.isUsed, 15000);
		int searched = Game.ach.achievements[Achievements.ACHIEVEMENT_OBJECTS_SEARCHED].getAmmount();
		object(0).loot.addItem(new InventoryItemCash(999999)); // more than the group's cash stack can take
		click(2, 2);
		until(() -> has(2014), 15000);
		assertTrue(object(0).isUsed);
		assertEquals(0, object(0).loot.totalCash);
		assertEquals(searched + 1, Game.ach.achievements[Achievements.ACHIEVEMENT_OBJECTS_SEARCHED].getAmmount());
	}

	@Test
	public void theKeycardFromAreaTwoUnlocksTheDoor() {
		click(15, 19);
		until(() -> Game.area == 2 && SaveGameManager.saveGameArea[0] == 2, 20000);
		// the gang is taken out as events -39 do, so that the walk is not a fight
		new EventQueue(new int[] { 0, -39, 2, 0, -39, 2, 1, -39, 2, 2 }, 1, 0, 0, false).run();
		click(27, 2);
		until(() -> has(2016), 30000);
		click(7, 0);
		until(() -> Game.area == 0, 30000);
		host.run(1500);
		GameObjectInteractive door = object(1);
		click(4, 7);
		until(() -> !door.isLocked, 20000);
	}
}
