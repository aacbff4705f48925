package com.hg.cyberlords.game;

import com.hg.cyberlords.util.Gfx;
import com.hg.j2me.lcdui.Graphics;

import java.util.Vector;

/**
 * Holds the objects of the current area by kind, the draw order (sorted ascending by
 * getValueByObject), the ground objects (exit arrows) and the running FX.
 */
public class GameObjectManager {
	public BasicMap bm;
	public BackgroundMap bgm;
	public int area;
	public Vector gameObjectsDraworder = new Vector();
	public Vector groundObjectsDraworder = new Vector();
	public Vector gameObjectsHero = new Vector();
	public Vector gameObjectsINC = new Vector();
	public Vector gameObjectsInteractive = new Vector();
	public Vector gameObjectsPlaceableHelpers = new Vector();
	public Vector gameObjectsShot = new Vector();
	/** Running FX, each in an FXSlot. */
	public Vector gameObjectsFX = new Vector();
	/** Index in gameObjectsInteractive of the object under the selector, -1 if none. */
	public int currentSelectableUseable = -1;

	public GameObjectManager(BasicMap bm, BackgroundMap bgm, int area, boolean unused) {
		this.bm = bm;
		this.bgm = bgm;
		this.area = area;
	}

	/** Every area needs all image groups: its tiles, objects and characters, and the in-game UI (4, 8). */
	public void setRequestedResources(int area) {
		for (int group = 1; group <= 128; group <<= 1) {
			Gfx.requestImageGroups(group, true);
		}
	}

	/** Creates the interactive objects and INCs that GameDesignAreas lists for the area. */
	public void loadObjects(int area) {
		int tile = Game.realTilesize;
		for (int i = 0; i < GameDesignAreas.objects.length; i++) {
			if (GameDesignAreas.objects[i][0] == area) {
				GameObjectInteractive goi = new GameObjectInteractive(GameDesignAreas.objects[i], bm);
				gameObjectsInteractive.addElement(goi);
				insertDrawOrder(goi);
			}
		}
		for (int i = 0; i < GameDesignAreas.incs.length; i++) {
			int[] d = GameDesignAreas.incs[i];
			if (d[0] == area) {
				int[] row = new int[d.length - 3];
				System.arraycopy(d, 3, row, 0, row.length);
				addNewGameObject(new MovingObjectINC(d[1] * tile + tile / 2, d[2] * tile + tile / 2, row));
			}
		}
	}

	public void addNewGameObject(MovingGameObject o) {
		if (o instanceof MovingObjectHero) {
			gameObjectsHero.addElement(o);
		} else if (o instanceof MovingObjectINC) {
			gameObjectsINC.addElement(o);
		} else if (o instanceof GameObjectPlaceableHelper) {
			gameObjectsPlaceableHelpers.addElement(o);
		} else if (o instanceof GameObjectShots) {
			gameObjectsShot.addElement(o);
		}
		insertDrawOrder(o);
	}

	public void addNewGroundObject(GameObjectDirectionArrow o) {
		groundObjectsDraworder.addElement(o);
	}

	/** An FX runs in updateAnimationPool until its animationState drops below 0 and is drawn in the draw order meanwhile. */
	public void addFXAnimation(GameObjectFX fx) {
		FXSlot slot = new FXSlot();
		slot.fx = fx;
		slot.y = fx.y;
		gameObjectsFX.addElement(slot);
		insertDrawOrder(slot);
	}

	public void updateAnimationPool() {
		for (int i = 0; i < gameObjectsFX.size(); i++) {
			FXSlot slot = (FXSlot) gameObjectsFX.elementAt(i);
			slot.fx.run();
			if (slot.fx.animationState < 0) {
				gameObjectsFX.removeElementAt(i--);
				gameObjectsDraworder.removeElement(slot);
			}
		}
	}

	/** Holds an FX in the draw order. */
	static class FXSlot extends GameObject {
		GameObjectFX fx;

		public void draw(Graphics g, int cx, int cy, int ox, int oy) {
			fx.draw(g, cx, cy, ox, oy);
		}
	}

	public int getValueByObject(GameObject o) {
		return o.y + o.draworderYOffset;
	}

	void insertDrawOrder(GameObject o) {
		int value = getValueByObject(o);
		int i = gameObjectsDraworder.size();
		while (i > 0 && getValueByObject((GameObject) gameObjectsDraworder.elementAt(i - 1)) > value) {
			i--;
		}
		gameObjectsDraworder.insertElementAt(o, i);
	}

	/** Moves o to its sorted place after its value changed (movedUp: it went up on the map). */
	public void correctDrawOrder(MovingGameObject o, boolean movedUp) {
		if (gameObjectsDraworder.removeElement(o)) {
			insertDrawOrder(o);
		}
	}

	/** The interactive object nearest to world point x, y within one tile, or null. */
	public GameObject getObjectAt(int x, int y) {
		GameObject best = null;
		int bestRange = Game.realTilesize * Game.realTilesize;
		for (int i = 0; i < gameObjectsInteractive.size(); i++) {
			GameObject o = (GameObject) gameObjectsInteractive.elementAt(i);
			int range = (o.x - x) * (o.x - x) + (o.y - y) * (o.y - y);
			if (range < bestRange) {
				bestRange = range;
				best = o;
			}
		}
		return best;
	}

	/** For target kind 2 (uplink) an unused terminal under the selector gives option 10. */
	public int updateSelectorOption(int option, int x, int y, int kind, boolean wideRange) {
		GameObject o = getObjectAt(x, y);
		if (kind == 2 && o != null && ((GameObjectInteractive) o).isTerminal && !((GameObjectInteractive) o).isUsed) {
			currentSelectableUseable = gameObjectsInteractive.indexOf(o);
			return 10;
		}
		return option;
	}
}
