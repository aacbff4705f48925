package com.hg.cyberlords.game;

import com.hg.cyberlords.util.Language;
import com.hg.j2me.lcdui.Graphics;

/**
 * A door, container or terminal on one map tile. Data row (GameDesignAreas.objects):
 * {area, id, kind (0 door, 1 container, 2 terminal), tile x, tile y, unlocking item id or -1,
 * event id or -1, then loot pairs item id, count}.
 */
public class GameObjectInteractive extends GameObject {
	public int id;
	public boolean isDoor, isContainer, isTerminal;
	public boolean isLocked, isUsed;
	public InventoryItem unlockedByItem;
	/** Positions relative to x, y where a hero stands to use the object. */
	public int usingOffsets;
	public int[] usingOffsetX, usingOffsetY;
	public int eventId;
	public Inventory loot;

	public GameObjectInteractive(int[] d, BasicMap bm) {
		int tile = Game.realTilesize;
		id = d[1];
		isDoor = d[2] == 0;
		isContainer = d[2] == 1;
		isTerminal = d[2] == 2;
		x = d[3] * tile + tile / 2;
		y = d[4] * tile + tile / 2;
		yOffset = tile / 2;
		eventId = d[6];
		loot = new Inventory(true, true, this);
		for (int i = 7; i + 1 < d.length; i += 2) {
			loot.addItem(loot.createItemByID(d[i], d[i + 1]));
		}
		if (d[5] >= 0) {
			isLocked = true;
			unlockedByItem = loot.createItemByID(d[5], 1);
		}
		// the free neighbour tiles are the using positions
		usingOffsetX = new int[4];
		usingOffsetY = new int[4];
		for (int i = 0; i < 4; i++) {
			int ox = (i - 1) % 2 * tile;
			int oy = (i - 2) % 2 * tile;
			if (bm.getOptionForField(x + ox, y + oy) == 0) {
				usingOffsetX[usingOffsets] = ox;
				usingOffsetY[usingOffsets] = oy;
				usingOffsets++;
			}
		}
		updateState(bm);
	}

	/** Sets the map field: an open door is walkable, a used object blocked, an unused one usable. */
	public void updateState(BasicMap bm) {
		bm.setField(x / Game.realTilesize, y / Game.realTilesize, isUsed ? (isDoor ? 0 : 1) : 2);
	}

	/** Door images 250 closed, 251 locked, 252 open; containers 253/254 and terminals 255/256 unused/used. */
	public void draw(Graphics g, int cx, int cy, int ox, int oy) {
		animImage = isDoor ? 250 + (isUsed ? 2 : isLocked ? 1 : 0) : (isContainer ? 253 : 255) + (isUsed ? 1 : 0);
		super.draw(g, cx, cy, ox, oy);
	}

	/**
	 * Unlocks a locked object when the group holds unlockedByItem, otherwise uses it once: a door
	 * opens, a container gives its loot to the group, a terminal runs its event. store records the
	 * change in the world status.
	 */
	public void use(BasicMap bm, HeroCharacterRoster hcr, GameObjectManager gom, NodeManager nm, WorldStatusManager wsm,
			boolean store) {
		if (isLocked) {
			for (int i = 0; unlockedByItem != null && i < hcr.groupInventory.items.size(); i++) {
				if (((InventoryItem) hcr.groupInventory.items.elementAt(i)).id == unlockedByItem.id) {
					isLocked = false;
				}
			}
			if (isLocked) {
				Game.mm.createNewMessage(0);
				Game.mm.addTxt(Language.get(2000), 2);
				Game.mm.finishNewMessage();
			} else if (store) {
				wsm.setStatus(gom, Game.area, this, 1, true);
			}
			updateState(bm);
			return;
		}
		if (isUsed) {
			return;
		}
		isUsed = true;
		if (store) {
			wsm.setStatus(gom, Game.area, this, 2, true);
		}
		updateState(bm);
		if (isDoor && nm != null) {
			nm.createNodesFromMap(bm, gom.bgm);
		}
		if (isContainer) {
			Game.mm.createNewMessage(0);
			for (int i = 0; i < loot.items.size(); i++) {
				InventoryItem item = (InventoryItem) loot.items.elementAt(i);
				Game.mm.addTxtForItems(item);
				Game.mm.addItems(item);
			}
			Game.mm.finishNewMessage();
			hcr.recieveItems(loot);
			Game.ach.add(Achievements.ACHIEVEMENT_OBJECTS_SEARCHED, 1);
		}
		if (isTerminal) {
			for (int i = 0; i < GameDesignEvents.events.length; i++) {
				if (GameDesignEvents.events[i][0] == eventId) {
					new EventQueue(GameDesignEvents.events[i], 1, x, y, false).run();
				}
			}
		}
	}
}
