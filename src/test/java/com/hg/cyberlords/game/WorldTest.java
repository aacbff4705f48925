/*
 * Tests map, object and world-status logic without Android. setUp fills the design tables the
 * loaders read, sets a 16 px tile and area 0, and loads area 0's objects. The tests check selector
 * options on map fields and that the door at tile 4,7 opens only once its unlocking item is held.
 * They also check that world status written by save and read by load is applied again to a freshly
 * loaded area.
 */
package com.hg.cyberlords.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;

public class WorldTest {
	/**
	 * Tile size in pixels, also set as Game.realTilesize; positions are tile times T plus an
	 * offset inside the tile.
	 */
	static final int T = 16;
	BasicMap bm;
	GameObjectManager gom;
	/**
	 * JUnit makes a new instance for each test, so every test starts with an empty
	 * WorldStatusManager.
	 */
	WorldStatusManager wsm = new WorldStatusManager();

	/** Fills design tables another helper owns only where they are still empty. */
	static void fill(Class c, String name, int[][] value) throws Exception {
		// getField finds only public fields; a table another class has already filled is kept, so
		// a shared static table is not overwritten.
		Field f = c.getField(name);
		if (f.get(null) == null) {
			f.set(null, value);
		}
	}

	@Before
	public void setUp() throws Exception {
		fill(GameDesignHeroes.class, "heroes", new int[0][]);
		fill(GameDesignImplants.class, "implants", new int[0][]);
		for (String s : new String[] { "weapons", "specialItems", "ammo", "armor" }) {
			fill(GameDesignItems.class, s, new int[0][]);
		}
		// Holds the quest items 2014 and 2016 that the jobs tests pick up.
		fill(GameDesignItems.class, "questItems", new int[][] { { 2014 }, { 2016 } });
		Game.realTilesize = T;
		Game.area = 0;
		Game.mm = new MessageManager();
		gom = loadArea();
	}

	GameObjectManager loadArea() {
		// Each call replaces bm, so after loadArea the field refers to the newest map.
		bm = new BasicMap(0, new AreaTriggerManager(0), new WayPointManager());
		GameObjectManager g = new GameObjectManager(bm, new BackgroundMap(bm), 0, false);
		g.loadObjects(0);
		return g;
	}

	GameObjectInteractive door(GameObjectManager g) {
		// Looks up the object at pixel 3,12 inside tile 4,7, where the door stands.
		return (GameObjectInteractive) g.getObjectAt(4 * T + 3, 7 * T + 12);
	}

	@Test
	public void selectorOptionsOnTheMap() {
		// A field of a map without an object gives 0 and the door's field gives 2; 1 is expected
		// even at x -1, left of the map.
		assertEquals(0, bm.getOptionForField(14 * T, 10 * T));
		assertEquals(1, bm.getOptionForField(9 * T + 5, 3 * T));
		assertEquals(1, bm.getOptionForField(-1, 3 * T));
		assertEquals(2, bm.getOptionForField(4 * T + 8, 7 * T + 8));
		assertTrue(door(gom).isDoor);
		// an uplink target on the terminal
		assertEquals(10, gom.updateSelectorOption(1, 20 * T + 8, T + 8, 2, false));
		assertEquals(1, gom.updateSelectorOption(1, 14 * T, 10 * T, 2, false));
	}

	@Test
	public void lockedDoorOpensOnlyWithTheKeycard() {
		HeroCharacterRoster hcr = new HeroCharacterRoster(gom);
		GameObjectInteractive door = door(gom);
		assertTrue(door.isLocked);
		// Used without the item, the door stays locked and its field keeps option 2.
		door.use(bm, hcr, gom, null, wsm, true);
		assertTrue(door.isLocked);
		assertEquals(2, bm.getOptionForField(door.x, door.y));

		// Puts the door's own unlocking item into the group inventory.
		hcr.groupInventory.items.addElement(door.unlockedByItem);
		door.use(bm, hcr, gom, null, wsm, true);
		assertFalse(door.isLocked);
		// A third use, on the now unlocked door, marks it used and frees its field.
		door.use(bm, hcr, gom, null, wsm, true);
		assertTrue(door.isUsed);
		assertTrue(bm.isFree(door.x, door.y, false, false));
	}

	@Test
	public void worldStatusSurvivesAreaChangeAndSave() throws Exception {
		// as event -34 unlocks it
		GameObjectInteractive door = door(gom);
		wsm.setObjectStatus(0, door.id, 1, true);
		door.isLocked = false;
		// No roster is passed because the door is already unlocked.
		door.use(bm, null, gom, null, wsm, true);
		wsm.setINCStatus(0, 0, 3, true);

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		wsm.save(new DataOutputStream(bytes));
		WorldStatusManager loaded = new WorldStatusManager();
		// Reads back the bytes just written, so the round trip goes through save and load only.
		loaded.load(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), 1);

		GameObjectManager fresh = loadArea();
		// A fresh load starts locked again, so the state after updateArea can only come from the
		// loaded status.
		assertTrue(door(fresh).isLocked);
		loaded.updateArea(fresh, 0, true);
		assertFalse(door(fresh).isLocked);
		assertTrue(door(fresh).isUsed);
		// bm is the fresh area's map here, so this option was changed by updateArea.
		assertEquals(0, bm.getOptionForField(door.x, door.y));
		for (int i = 0; i < fresh.gameObjectsINC.size(); i++) {
			// After the update no INC with id 0 may remain in the fresh area.
			assertTrue(((MovingObjectINC) fresh.gameObjectsINC.elementAt(i)).id != 0);
		}
	}
}
