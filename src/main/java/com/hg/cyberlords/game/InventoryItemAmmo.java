package com.hg.cyberlords.game;

/** Ammunition; the category is the ammo group counted by HeroCharacterRoster. */
public class InventoryItemAmmo extends InventoryItem {
	public InventoryItemAmmo(int id, int stackSize) {
		init(GameDesignItems.ammo, id, stackSize);
	}
}
