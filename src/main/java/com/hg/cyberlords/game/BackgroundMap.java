package com.hg.cyberlords.game;

/**
 * Floor and wall bytes of an area for Game's drawing, made from the BasicMap characters. Floors:
 * '.' 0 (image 351), ',' 8 (image 348); walls: '#' 1 (image 345); a door tile gets the wall top 16
 * (image 426) above it. Every tile uses variation 0.
 */
public class BackgroundMap {
	public BasicMap bm;
	public byte[][] walls;

	public BackgroundMap(BasicMap bm) {
		this.bm = bm;
		walls = new byte[bm.width][bm.height];
		for (int y = 0; y < bm.height; y++) {
			for (int x = 0; x < bm.width; x++) {
				walls[x][y] = (byte) (bm.getChar(x, y) == '#' ? 1 : 0);
			}
		}
	}

	public byte getBackground(int x, int y) {
		return (byte) (bm.getChar(x, y) == ',' ? 8 : 0);
	}

	public byte getVariation(int x, int y) {
		return 0;
	}

	/** Row -1 and other tiles outside the map have no wall. */
	public byte getWall(int x, int y) {
		return x >= 0 && y >= 0 && x < bm.width && y < bm.height ? walls[x][y] : 0;
	}

	/** Door tiles get the wall top over the opening. */
	public void detectDoors() {
		for (int y = 0; y < bm.height; y++) {
			for (int x = 0; x < bm.width; x++) {
				if (bm.getChar(x, y) == 'D') {
					walls[x][y] = 16;
				}
			}
		}
	}
}
