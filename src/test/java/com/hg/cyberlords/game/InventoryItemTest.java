/*
 * Unit tests of Inventory and InventoryItem, run without a game. One checks how added items merge
 * into stacks, how the list is sorted and how cash adds up; the other checks that a cloned item
 * and a cloned inventory change apart from their originals. ids lists the item ids in list order
 * so one comparison checks the order.
 */
package com.hg.cyberlords.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hg.cyberlords.conf.Config;

import org.junit.Test;

public class InventoryItemTest {
	static {
		// scale 2, the base the sizes are given for; set before the game classes load
		Config.SCALE = 2;
	}


	private static int[] ids(Inventory inv) {
		int[] r = new int[inv.items.size()];
		for (int i = 0; i < r.length; i++) {
			r[i] = ((InventoryItem) inv.items.elementAt(i)).id;
		}
		return r;
	}

	@Test
	public void itemsStackUpToTheirMaximumInSortOrder() {
		Inventory inv = new Inventory(true, false, null);
		inv.addItem(new InventoryItemAmmo(4000, 1500));
		inv.addItem(new InventoryItemWeapon(1, 1));
		inv.addItem(new InventoryItemCash(300));
		inv.addItem(new InventoryItemWeapon(1, 1));
		inv.addItem(new InventoryItemCash(200));
		// Cash 300 and 200 merge into one 9000 entry first, the two weapons of id 1 stay separate,
		// and 1500 ammo splits into stacks of 999 and 501, so 999 is the most one stack holds.
		assertEquals("[9000, 1, 1, 4000, 4000]", java.util.Arrays.toString(ids(inv)));
		assertEquals(500, ((InventoryItem) inv.items.elementAt(0)).stackSize);
		assertEquals(999, ((InventoryItem) inv.items.elementAt(3)).stackSize);
		assertEquals(501, ((InventoryItem) inv.items.elementAt(4)).stackSize);
		assertEquals(500, inv.totalCash);
	}

	@Test
	public void aCloneIsTakenFromAStackWithoutChangingIt() {
		Inventory inv = new Inventory(true, false, null);
		inv.addItem(new InventoryItemWeapon(10, 5));
		InventoryItem grenades = (InventoryItem) inv.items.elementAt(0);
		// The clone is taken before consumeOneOfItem, so the stack drops from 5 to 4 while the
		// clone keeps its own stackSize, here set to 1, and its weapon data such as projectile 30.
		InventoryItem one = grenades.clone();
		inv.consumeOneOfItem(grenades);
		one.stackSize = 1;
		assertTrue(one instanceof InventoryItemWeapon);
		assertEquals(30, ((InventoryItemWeapon) one).projectile);
		assertEquals(4, grenades.stackSize);

		// Taking 3 from the cloned inventory leaves 1 there and the original stack still at 4.
		Inventory copy = inv.clone();
		copy.consumeItem(new InventoryItemWeapon(10, 1), 3);
		assertEquals(4, grenades.stackSize);
		assertEquals(1, ((InventoryItem) copy.items.elementAt(0)).stackSize);
	}
}
