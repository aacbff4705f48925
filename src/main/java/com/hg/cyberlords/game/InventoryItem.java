package com.hg.cyberlords.game;

import com.hg.cyberlords.HG;
import com.hg.cyberlords.util.Gfx;
import com.hg.j2me.lcdui.Graphics;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Base of all items. Every design table row starts with the same columns: id, name, description
 * (string ids), value (price in hundredths), maxStackSize, sortOrder, img, frm, category; the
 * kinds read their own columns after that.
 */
public class InventoryItem implements Cloneable {
	public int id;
	public int name;
	public int description;
	public int value;
	public int stackSize;
	public int maxStackSize;
	public int sortOrder;
	public boolean isKnowledge;
	public int consume;
	public int category;
	public int img;
	public int frm;

	public static int[] findRow(int[][] table, int id) {
		for (int i = 0; i < table.length; i++) {
			if (table[i][0] == id) {
				return table[i];
			}
		}
		return null;
	}

	/** Fills the common columns from the row of the given id and returns that row. */
	public int[] init(int[][] table, int id, int stackSize) {
		int[] row = findRow(table, id);
		this.id = id;
		this.stackSize = stackSize;
		name = row[1];
		description = row[2];
		value = row[3];
		maxStackSize = row[4];
		sortOrder = row[5];
		img = row[6];
		frm = row[7];
		category = row[8];
		return row;
	}

	@Override
	public InventoryItem clone() {
		try {
			return (InventoryItem) super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	/** Draws the icon centred in the field and, unless noCount, the stack size in its corner. */
	public void draw(Graphics g, int x, int y, int w, int h, boolean noCount) {
		Gfx.drawImage(g, x + w / 2, y + h / 2, img, frm, Graphics.HCENTER | Graphics.VCENTER);
		if (!noCount && stackSize > 1) {
			Gfx.drawNumber(g, x + w - 1, y + h - 1, stackSize, Graphics.RIGHT | Graphics.BOTTOM, 90);
		}
	}

	public boolean isRegularWeapon() {
		return false;
	}

	/** Writes id and stack size, then the kind's state (see saveSpecific). */
	public void save(DataOutputStream dos) {
		try {
			dos.writeInt(id);
			dos.writeInt(stackSize);
			saveSpecific(dos);
		} catch (Throwable t) {
			HG.handleError(t, "write InventoryItem");
		}
	}

	/** Reads an item written by save; an id of -1 (written for an empty slot) gives null. */
	public static InventoryItem load(DataInputStream dis, int version) {
		try {
			int id = dis.readInt();
			if (id < 0) {
				return null;
			}
			int stack = dis.readInt();
			InventoryItem item = new Inventory(true, true, null).createItemByID(id, stack);
			item.stackSize = stack;
			item.loadSpecific(dis);
			return item;
		} catch (Throwable t) {
			HG.handleError(t, "read InventoryItem");
		}
		return null;
	}

	public void saveSpecific(DataOutputStream dos) throws java.io.IOException {
	}

	public void loadSpecific(DataInputStream dis) throws java.io.IOException {
	}
}
