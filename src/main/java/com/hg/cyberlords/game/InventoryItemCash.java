package com.hg.cyberlords.game;

/** Cash, id 9000; the stack size is the amount. */
public class InventoryItemCash extends InventoryItem {
	public InventoryItemCash(int amount) {
		init(GameDesignItems.cash, 9000, amount);
	}
}
