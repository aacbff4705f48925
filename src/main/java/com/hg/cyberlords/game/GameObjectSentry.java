/*
 * Runs a placed gun helper, whose setUp and nearestEnemy the mine reuses. setUp fills the helper
 * from its special item row. Each frame move counts down the weapon's timers, fires at the nearest
 * visible hostile INC once both reach zero, and removes the helper with its death effect once its
 * hit points are gone.
 */
package com.hg.cyberlords.game;

import com.hg.cyberlords.HG;
import com.hg.cyberlords.util.Gfx;
import com.hg.j2me.lcdui.Graphics;

/** A placed gun that fires at the nearest hostile INC in range until it is destroyed. */
public class GameObjectSentry extends GameObjectPlaceableHelper {

	public GameObjectSentry(int x, int y, int itemId, MovingObjectHero owner) {
		setUp(this, x, y, itemId, owner, GROUP_SENTRY, SUBCLASS_SENTRY);
		deathFX = FX_ROBOT_EXPLOSION;
	}

	/** Takes hit points, images and gun from the special item's row. */
	static void setUp(GameObjectPlaceableHelper h, int x, int y, int itemId, MovingObjectHero owner, int group, int subclass) {
		int[] row = InventoryItem.findRow(GameDesignItems.specialItems, itemId);
		h.x = x;
		h.y = y;
		h.kind = itemId;
		h.owner = owner;
		h.group = group;
		h.subclass = subclass;
		h.isAggressive = true;
		// The row gives hit points in whole units and the helper keeps thousandths, so a row value
		// of 5 becomes 5000.
		h.maxHitPoints = h.basicMaxHitPoints = h.hitPoints = row[23] * 1000;
		h.standImage = h.standImageAnim = h.walkImage = h.deathImage = h.animImage = row[24];
		h.shootImage = h.strikeImage = row[25];
		// The gun built from the same row sits in the primary slot; the second slot stays empty.
		h.useSlots = new InventoryItem[] { new InventoryItemWeapon(row), null };
	}

	/** The nearest living, aggressive auto-target INC within range and sight, or null. */
	static MovingObjectINC nearestEnemy(MovingGameObject from, int range) {
		MovingObjectINC nearest = null;
		for (int i = 0; i < Game.gom.gameObjectsINC.size(); i++) {
			MovingObjectINC inc = (MovingObjectINC) Game.gom.gameObjectsINC.elementAt(i);
			if (inc.isAggressive && inc.isAutoTarget && !inc.isDead) {
				int cost = Game.nm.getCosts(inc.x, inc.y, from.x, from.y);
				if (cost < range && Game.nm.hasConnection(inc.x, inc.y, from.x, from.y, true)) {
					// Shrinking range to the best cost so far means a later INC must be strictly
					// nearer to win; on a tie the earlier one in the list stays.
					range = cost;
					nearest = inc;
				}
			}
		}
		return nearest;
	}

	/** Takes the helper out of the world. */
	static void remove(GameObjectPlaceableHelper h) {
		h.isDead = true;
		Game.gom.gameObjectsPlaceableHelpers.removeElement(h);
		Game.gom.gameObjectsDraworder.removeElement(h);
	}

	@Override
	public boolean move() {
		if (hitPoints <= 0) {
			triggerDeathFX();
			remove(this);
			return false;
		}
		InventoryItemWeapon w = (InventoryItemWeapon) useSlots[SLOT_PRIMARY];
		// Both timers are clamped at 0, so a long frame delay cannot drive them negative.
		w.shootTime = Math.max(0, w.shootTime - HG.CURRENT_DELAY);
		w.reloadTime = Math.max(0, w.reloadTime - HG.CURRENT_DELAY);
		if (w.shootTime == 0 && w.reloadTime == 0) {
			int range = getCurrentWeaponRange();
			MovingObjectINC target = nearestEnemy(this, range);
			if (target != null) {
				// The path cost to the target is passed on as the shot's distance.
				Game.pm.createNewShot(x, y, 0, this, target, Game.nm.getCosts(target.x, target.y, x, y),
						GameObjectShots.HIT_FLAG_ENEMY);
			}
		}
		return super.move();
	}

	@Override
	public void draw(Graphics g, int xPos, int yPos, int mapOffX, int mapOffY) {
		Gfx.drawImage(g, x - xPos + mapOffX, y - yPos + mapOffY, getShadow(), 0, Graphics.HCENTER | Graphics.BOTTOM);
		// The shadow stays on the floor while the body is lifted by z.
		Gfx.drawImage(g, x - xPos + mapOffX, y - yPos - z + mapOffY, animImage, animFrame, Graphics.HCENTER | Graphics.BOTTOM);
	}
}
