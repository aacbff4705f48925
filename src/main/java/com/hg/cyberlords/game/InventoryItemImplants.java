package com.hg.cyberlords.game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An implant (knowledge). Columns after the common ones: [9] slot (0 head, 1 body, 2 arms,
 * 3 legs), [10] hero status index it drives (-1 none), [11] 1 if switched on and off from the
 * option wheel, else always on, [12] itemLevel, [13]-[15] xpToUpgrade per level,
 * [16] costsToImplant, [17] item put into the left hand when implanted (-1 none).
 */
public class InventoryItemImplants extends InventoryItem {
	public int slot;
	public int status;
	public boolean isSwitchable;
	public boolean isActive;
	public int itemLevel;
	public int[] xpToUpgrade;
	public int costsToImplant;
	public int leftHandItem;

	public InventoryItemImplants(int id) {
		int[] row = init(GameDesignImplants.implants, id, 1);
		isKnowledge = true;
		slot = row[9];
		status = row[10];
		isSwitchable = row[11] == 1;
		itemLevel = row[12];
		xpToUpgrade = new int[] { row[13], row[14], row[15] };
		costsToImplant = row[16];
		leftHandItem = row[17];
	}

	/** A freshly implanted item starts switched off and hands its emitter to the left hand. */
	public void setToDefaultState(MovingObjectHero hero) {
		isActive = false;
		if (leftHandItem >= 0) {
			hero.useSlots[MovingGameObject.SLOT_SECONDARY] = new InventoryItemWeapon(leftHandItem, 1);
		}
		hero.update();
	}

	@Override
	public void saveSpecific(DataOutputStream dos) throws IOException {
		dos.writeInt(itemLevel);
		dos.writeBoolean(isActive);
	}

	@Override
	public void loadSpecific(DataInputStream dis) throws IOException {
		itemLevel = dis.readInt();
		isActive = dis.readBoolean();
	}
}
