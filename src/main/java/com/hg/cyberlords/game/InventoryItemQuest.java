/*
 * A quest item read from its questItems row, with the given stack size.
 */
package com.hg.cyberlords.game;

public class InventoryItemQuest extends InventoryItem {
	public InventoryItemQuest(int id, int stackSize) {
		init(GameDesignItems.questItems, id, stackSize);
	}
}
