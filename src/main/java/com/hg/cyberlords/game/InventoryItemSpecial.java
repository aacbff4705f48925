package com.hg.cyberlords.game;

/**
 * Placeable item: category 100 sentry, 101 mine. Columns [9]-[22] describe the placed helper's
 * gun as in a weapon row, [23] its hit points, [24] its image, [25] its shooting image.
 */
public class InventoryItemSpecial extends InventoryItem {
	public InventoryItemSpecial(int id, int stackSize) {
		init(GameDesignItems.specialItems, id, stackSize);
	}
}
