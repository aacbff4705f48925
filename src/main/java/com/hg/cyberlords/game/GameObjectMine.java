package com.hg.cyberlords.game;

import com.hg.cyberlords.util.Gfx;
import com.hg.j2me.lcdui.Graphics;

/** A placed mine that explodes when a hostile INC steps next to it or when it is destroyed. */
public class GameObjectMine extends GameObjectPlaceableHelper {

	public GameObjectMine(int x, int y, int itemId, MovingObjectHero owner) {
		GameObjectSentry.setUp(this, x, y, itemId, owner, GROUP_MINE, SUBCLASS_MINE);
	}

	@Override
	public boolean move() {
		MovingGameObject target = GameObjectSentry.nearestEnemy(this, Game.realTilesize * 6 / 10);
		if (target == null && hitPoints <= 0) {
			target = this;
		}
		if (target != null) {
			// Half a tile of distance gives the blast a short fuse (a distance of 0 gives no flight time).
			Game.pm.createNewShot(x, y, 0, this, target, Game.realTilesize / 2,
					GameObjectShots.HIT_FLAG_ENEMY | GameObjectShots.HIT_FLAG_MINES);
			Game.ach.add(Achievements.ACHIEVEMENT_MINES, 1);
			GameObjectSentry.remove(this);
		}
		return false;
	}

	/** Just the mine on the floor (no body parts, head or gun). */
	@Override
	public void draw(Graphics g, int xPos, int yPos, int mapOffX, int mapOffY) {
		Gfx.drawImage(g, x - xPos + mapOffX, y - yPos + mapOffY, standImage, 0, Graphics.HCENTER | Graphics.BOTTOM);
	}
}
