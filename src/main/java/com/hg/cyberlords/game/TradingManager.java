/*
 * Keeps the trades and their goods lists across saves: makeAvailable appends goods by trade id,
 * save writes each trade as id, goods count, three ints per good, then a flag and the optional
 * rebuy item, and load reads the same order back after clearing the list.
 */
package com.hg.cyberlords.game;

import com.hg.cyberlords.HG;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public class TradingManager {
	public Vector trades = new Vector();

	/**
	 * Adds count of item to the goods of trade tradeId (event -51).
	 */
	public void makeAvailable(int tradeId, int item, int count) {
		for (int i = 0; i < trades.size(); i++) {
			Trade t = (Trade) trades.elementAt(i);
			if (t.id == tradeId) {
				// Every trade with a matching id gets the entry, with flags 0 (neither infinite
				// nor sold); its grid shows it only after the next updateInventory.
				t.goods.addElement(new int[] { item, count, 0 });
			}
		}
	}

	public void save(DataOutputStream dos) {
		try {
			dos.writeInt(trades.size());
			for (int i = 0; i < trades.size(); i++) {
				Trade t = (Trade) trades.elementAt(i);
				dos.writeInt(t.id);
				dos.writeInt(t.goods.size());
				for (int k = 0; k < t.goods.size(); k++) {
					int[] good = (int[]) t.goods.elementAt(k);
					for (int j = 0; j < 3; j++) {
						dos.writeInt(good[j]);
					}
				}
				dos.writeBoolean(t.rebuyItem != null);
				if (t.rebuyItem != null) {
					t.rebuyItem.save(dos);
				}
			}
		} catch (Throwable e) {
			HG.handleError(e, "write TradingManager");
		}
	}

	public void load(DataInputStream dis, int version) {
		try {
			trades.removeAllElements();
			int count = dis.readInt();
			for (int i = 0; i < count; i++) {
				// An empty list, so goods come only from the save; the grid stays empty until
				// updateInventory.
				Trade t = new Trade(dis.readInt(), new int[0][]);
				int goods = dis.readInt();
				for (int k = 0; k < goods; k++) {
					t.goods.addElement(new int[] { dis.readInt(), dis.readInt(), dis.readInt() });
				}
				if (dis.readBoolean()) {
					t.rebuyItem = InventoryItem.load(dis, version);
				}
				trades.addElement(t);
			}
		} catch (Throwable e) {
			// Trades fully read before the failure stay in the list.
			HG.handleError(e, "load TradingManager");
		}
	}
}
