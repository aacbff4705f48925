package com.hg.cyberlords.game;

import com.hg.cyberlords.HG;

/**
 * Runs the placed sentries and mines: a sentry shoots the nearest hostile INC in reach of its
 * weapon; a mine runs its own move.
 */
public class PlaceableHelperManager {
	/** Index into gom.gameObjectsPlaceableHelpers of the helper under the selector, -1 if none. */
	public int currentHelperSelectable = -1;

	public GameObjectManager gom;

	public PlaceableHelperManager(GameObjectManager gom) {
		this.gom = gom;
	}

	public void moveAll() {
		for (int i = 0; i < gom.gameObjectsPlaceableHelpers.size(); i++) {
			GameObjectPlaceableHelper h = (GameObjectPlaceableHelper) gom.gameObjectsPlaceableHelpers.elementAt(i);
			if (h.hitPoints <= 0 && !(h instanceof GameObjectMine)) {
				h.triggerDeathFX();
				remove(h);
				i--;
				continue;
			}
			if (!(h instanceof GameObjectMine) && h.useSlots[h.activeHand] instanceof InventoryItemWeapon) {
				InventoryItemWeapon w = (InventoryItemWeapon) h.useSlots[h.activeHand];
				w.shootTime = Math.max(w.shootTime - HG.CURRENT_DELAY, 0);
				w.reloadTime = Math.max(w.reloadTime - HG.CURRENT_DELAY, 0);
				// nearest hostile INC in reach and sight
				int best = h.getCurrentWeaponRange();
				MovingObjectINC target = null;
				for (int k = 0; k < gom.gameObjectsINC.size(); k++) {
					MovingObjectINC inc = (MovingObjectINC) gom.gameObjectsINC.elementAt(k);
					if (!inc.isDead && inc.isAggressive && inc.controlStateCounter <= 0
							&& (inc.isAutoTarget || inc.am.aggressors.size() > 0)) {
						int cost = NodeManager.distance(h.x, h.y, inc.x, inc.y);
						if (cost < best && Game.nm.hasConnection(h.x, h.y, inc.x, inc.y, true)) {
							best = cost;
							target = inc;
						}
					}
				}
				if (target != null && w.shootTime <= 0 && w.reloadTime <= 0) {
					Game.pm.createNewShot(h.x, h.y, 0, h, target, best, GameObjectShots.HIT_FLAG_ENEMY);
				}
			}
			gom.correctDrawOrder(h, h.move());
		}
	}

	private void remove(GameObjectPlaceableHelper h) {
		// isDead makes heroes drop it as a command target
		h.isDead = true;
		gom.gameObjectsPlaceableHelpers.removeElement(h);
		gom.gameObjectsDraworder.removeElement(h);
		currentHelperSelectable = -1;
	}

	/**
	 * Picks the helper nearest the selector point: kind 10 gives 8 (own helper, to pick up), kind
	 * 11 gives 6 for a sentry (uplink target); otherwise mode comes back.
	 */
	public int updateSelectorOption(int mode, int x, int y, int kind, boolean wideRange) {
		int radius = Game.scale * 12 / 2;
		int bestRange = radius * radius * (wideRange ? 2 : 1);
		int option = mode;
		currentHelperSelectable = -1;
		for (int i = 0; i < gom.gameObjectsPlaceableHelpers.size(); i++) {
			GameObjectPlaceableHelper h = (GameObjectPlaceableHelper) gom.gameObjectsPlaceableHelpers.elementAt(i);
			int o = kind == 10 ? 8 : kind == 11 && h instanceof GameObjectSentry ? 6 : -1;
			int range = (h.x - x) * (h.x - x) + (h.y - h.yOffset - y) * (h.y - h.yOffset - y);
			if (o >= 0 && range < bestRange) {
				bestRange = range;
				currentHelperSelectable = i;
				option = o;
			}
		}
		return option;
	}
}
