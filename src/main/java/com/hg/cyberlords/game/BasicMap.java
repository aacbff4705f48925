package com.hg.cyberlords.game;

import com.hg.cyberlords.HG;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * The walkable layer of an area, read from the text file /mapN: one line per tile row, '#' wall,
 * '.' or ',' floor, 'D' door tile; lines "r route tx ty tx ty ..." add patrol routes to the
 * WayPointManager. fields hold the selector option of each tile: 0 walkable, 1 blocked, 2 usable.
 */
public class BasicMap {
	public int width, height;
	/** The map characters, [y] = row. */
	public String[] rows;
	public byte[][] fields;

	public BasicMap(int area, AreaTriggerManager atm, WayPointManager wpm) {
		Vector lines = new Vector();
		try {
			BufferedReader r = new BufferedReader(new InputStreamReader(HG.class.getResourceAsStream("/map" + area), "UTF-8"));
			for (String s = r.readLine(); s != null; s = r.readLine()) {
				if (s.startsWith("r ")) {
					String[] t = s.split(" ");
					for (int i = 2; i + 1 < t.length; i += 2) {
						wpm.addWayPoint(Integer.parseInt(t[1]), Integer.parseInt(t[i]), Integer.parseInt(t[i + 1]));
					}
				} else if (s.length() > 0) {
					lines.addElement(s);
				}
			}
			r.close();
		} catch (Throwable t) {
			HG.handleError(t, "BasicMap " + area);
		}
		height = lines.size();
		rows = new String[height];
		lines.copyInto(rows);
		width = height > 0 ? rows[0].length() : 0;
		fields = new byte[width][height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				fields[x][y] = (byte) (getChar(x, y) == '#' ? 1 : 0);
			}
		}
	}

	public char getChar(int x, int y) {
		return x >= 0 && y >= 0 && x < width && y < height ? rows[y].charAt(x) : ' ';
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setField(int tx, int ty, int option) {
		fields[tx][ty] = (byte) option;
	}

	/** The selector option of the tile under world point x, y; outside the map is blocked. */
	public int getOptionForField(int x, int y) {
		int tx = x / Game.realTilesize;
		int ty = y / Game.realTilesize;
		if (x < 0 || y < 0 || tx >= width || ty >= height) {
			return 1;
		}
		return fields[tx][ty];
	}

	/** True when a hero may stand on world point x, y; usableFree also counts usable tiles, outsideFree the outside. */
	public boolean isFree(int x, int y, boolean usableFree, boolean outsideFree) {
		if (x < 0 || y < 0 || x / Game.realTilesize >= width || y / Game.realTilesize >= height) {
			return outsideFree;
		}
		int option = getOptionForField(x, y);
		return option == 0 || (usableFree && option == 2);
	}
}
