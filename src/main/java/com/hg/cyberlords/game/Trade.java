package com.hg.cyberlords.game;

import java.util.Vector;

/**
 * A trader's goods list ({item id, count, flags}) and the grid built from it: cell i shows
 * tradeInventory item i, which is goods entry positionInList[i]. Cell 11 is the rebuy cell.
 */
public class Trade {
	public static final int FLAG_INFINITE = 1;
	public static final int FLAG_SOLD = 2;
	public static final int MAX_CELLS = 11;

	public int id;
	public Vector goods = new Vector();
	public Inventory tradeInventory = new Inventory(true, false, this);
	public Vector positionInList = new Vector();
	public Vector showAsInfinite = new Vector();
	public InventoryItem rebuyItem;

	public Trade(int id, int[][] list) {
		this.id = id;
		for (int i = 0; i < list.length; i++) {
			goods.addElement(list[i].clone());
		}
	}

	public void setFlag(int pos, int flag) {
		((int[]) goods.elementAt(pos))[2] |= flag;
	}

	/**
	 * Fills the grid with the goods not yet sold, in list order.
	 */
	public void updateInventory() {
		tradeInventory.items.removeAllElements();
		positionInList.removeAllElements();
		showAsInfinite.removeAllElements();
		for (int i = 0; i < goods.size() && tradeInventory.items.size() < MAX_CELLS; i++) {
			int[] good = (int[]) goods.elementAt(i);
			boolean infinite = (good[2] & FLAG_INFINITE) != 0;
			if (infinite || (good[2] & FLAG_SOLD) == 0) {
				tradeInventory.items.addElement(tradeInventory.createItemByID(good[0], good[1]));
				positionInList.addElement(new Integer(i));
				showAsInfinite.addElement(new Boolean(infinite));
			}
		}
	}
}
