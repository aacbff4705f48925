package com.hg.cyberlords.game;

/** Armor: category 0 head, 1 body, 2 legs; [9] healthBonus, [10] energyBonus in whole points. */
public class InventoryItemArmor extends InventoryItem {
	public int healthBonus;
	public int energyBonus;

	public InventoryItemArmor(int id) {
		int[] row = init(GameDesignItems.armor, id, 1);
		healthBonus = row[9];
		energyBonus = row[10];
	}
}
