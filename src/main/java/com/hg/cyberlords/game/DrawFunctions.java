package com.hg.cyberlords.game;

import com.hg.cyberlords.util.Gfx;
import com.hg.cyberlords.util.Language;
import com.hg.j2me.lcdui.Graphics;
import com.hg.j2me.lcdui.Image;

public class DrawFunctions {

	// largest map in tiles (every area is 30 x 20)
	public static final int MAP_MAX_TILES_X = 30;
	public static final int MAP_MAX_TILES_Y = 20;

	// selector colour per selector option 0..10: walk, blocked, use, attack, hero, mind control,
	// uplink, place, helper, talk, uplink object
	public static final int[] SELECTOR_COLORS = {
		0xffffff, 0x808080, 0xffe030, 0xff3030, 0x30ff30, 0xd040ff,
		0x30d0ff, 0xffffff, 0x30ff30, 0x30a0ff, 0x30d0ff,
	};

	public static int scale;

	// floor of the whole map, used when Game.useBackgroundBuffer is set
	public static Image backgroundImg;
	public static Graphics backgroundG;
	public static int backgroundMapMaxWidth;
	public static int backgroundMapMaxHeight;

	private static int selectorColor;
	private static int selectorSize;

	public static void updateBackgroundMapSize() {
		backgroundMapMaxWidth = MAP_MAX_TILES_X * Game.realTilesize;
		backgroundMapMaxHeight = MAP_MAX_TILES_Y * Game.realTilesize;
	}

	/**
	 * Draws the floor tiles of the current map into g, with the image and frame choice of
	 * Game.drawGameScreen.
	 */
	public static void createBackgroundBuffer(Graphics g) {
		int tile = Game.realTilesize;
		g.setColor(0);
		g.fillRect(0, 0, backgroundMapMaxWidth, backgroundMapMaxHeight);
		for (int mapY = 0; mapY < Game.bm.getHeight(); mapY++) {
			for (int mapX = 0; mapX < Game.bm.getWidth(); mapX++) {
				int background = Game.bgm.getBackground(mapX, mapY);
				int set = (Game.bgm.getVariation(mapX, mapY) & 0xf) * 10;
				if (background < 0) {
					continue;
				}
				int imageId = 351;
				int frame = 0;
				if (background >= 2 && background < 8) {
					imageId = 352;
					frame = background - 2;
				} else if (background >= 8 && background < 20) {
					imageId = 348;
					frame = (background - 8) % 4 + (background - 8) / 4 * 16;
				} else if (background >= 20 && background < 32) {
					imageId = 349;
					frame = background - 20;
				} else if (background >= 32) {
					imageId = 350;
					frame = background - 32;
					int above = Game.bgm.getVariation(mapX, mapY - 1) & 0xf;
					if (background == 32 && above != 15) {
						Gfx.drawImage(g, mapX * tile, mapY * tile, above * 10 + 351, frame, 20);
					}
				}
				Gfx.drawImage(g, mapX * tile, mapY * tile, imageId + set, frame, 20);
			}
		}
	}

	public static void drawBackgroundMap(Graphics g, int cameraX, int cameraY, int offsetX, int offsetY) {
		g.drawImage(backgroundImg, offsetX - cameraX, offsetY - cameraY, 20);
		for (int i = 0; i < Game.gom.groundObjectsDraworder.size(); i++) {
			((GameObject) Game.gom.groundObjectsDraworder.elementAt(i)).draw(g, cameraX, cameraY, offsetX, offsetY);
		}
		for (int i = 0; i < Game.gom.gameObjectsDraworder.size(); i++) {
			((GameObject) Game.gom.gameObjectsDraworder.elementAt(i)).drawBottomLayer(g, cameraX, cameraY, offsetX, offsetY);
		}
	}

	/**
	 * Overlay while a savegame is written: dimmed screen and the message text.
	 */
	public static void drawPleaseWait(Graphics g, int message) {
		g.setColor(0);
		g.fillRect(0, 0, Gfx.canvasWidth, Gfx.canvasHeight, 160);
		Gfx.drawString(g, Gfx.canvasWidth / 2, Gfx.canvasHeight / 2, Language.get(message), 2, 3, 0, Gfx.getColor(24),
				Gfx.getColor(25));
	}

	/**
	 * Blends color over the area; alpha 0..255. A tint (dark false) keeps the map readable at
	 * half the strength.
	 */
	public static void drawScreenBlendHD(Graphics g, int x, int y, int w, int h, int alpha, int color, boolean dark) {
		g.setColor(color);
		g.fillRect(x, y, w, h, dark ? alpha : alpha / 2);
	}

	/**
	 * The selector colour tells the option under it; it pulses once a second.
	 */
	public static void updateSelectorGfx() {
		int option = Game.selectorOption;
		selectorColor = option >= 0 && option < SELECTOR_COLORS.length ? SELECTOR_COLORS[option] : 0xffffff;
		selectorSize = Game.realTilesize / 2 + Game.realTilesize * (Game.gameTime % 1000) / 4000;
	}

	public static void drawSelector(Graphics g, int selectorX, int selectorY, int offsetX, int offsetY) {
		int x = selectorX + offsetX;
		int y = selectorY + offsetY;
		int s = selectorSize;
		g.setColor(selectorColor);
		g.drawRect(x - s, y - s, s * 2, s * 2);
		g.drawLine(x - s / 2, y, x + s / 2, y);
		g.drawLine(x, y - s / 2, x, y + s / 2);
	}
}
