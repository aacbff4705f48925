package com.hg.cyberlords.util;

import android.graphics.Bitmap;

import com.hg.cyberlords.HG;
import com.hg.cyberlords.conf.Config;
import com.hg.j2me.lcdui.Font;
import com.hg.j2me.lcdui.Graphics;
import com.hg.j2me.lcdui.Image;

import java.util.Vector;

/**
 * Images, colours and fonts from three tables on the class path:
 * "/gt" id file cols rows groups: the sheet img/file holds cols x rows frames; groups is a
 * bitmask of the image groups (1..128) that load it, 0 only by requestImage.
 * "/c" index 0xRRGGBB. "/f" index sizePx style(0 plain, 1 bold) colourIndex.
 * Art and font sizes are at Config.STANDARD_SCALE and are scaled by SCALE / STANDARD_SCALE.
 * Frame = column + row * 16, plus 512 for the mirrored frame. Image properties: 0 frame width,
 * 1 frame height (scaled px), 2 columns, 3 rows.
 */
public class Gfx {

	public static int canvasWidth;
	public static int canvasHeight;
	public static Image[] images;

	private static String[] files;
	private static int[][] props;
	private static boolean[] requested;
	private static int[] colors = new int[0];
	private static Font[] fonts = new Font[0];
	private static int[] fontColors = new int[0];

	public static void readGraphicsTable(String name) {
		try {
			Vector lines = Util.readLines(name);
			int n = 0;
			for (int i = 0; i < lines.size(); i++) {
				n = Math.max(n, Integer.parseInt(((String) lines.elementAt(i)).trim().split("\\s+")[0]) + 1);
			}
			if (name.equals("/gt")) {
				images = new Image[n];
				files = new String[n];
				props = new int[n][];
				requested = new boolean[n];
			} else if (name.equals("/c")) {
				colors = new int[n];
			} else {
				fonts = new Font[n];
				fontColors = new int[n];
			}
			for (int i = 0; i < lines.size(); i++) {
				String[] t = ((String) lines.elementAt(i)).trim().split("\\s+");
				int id = Integer.parseInt(t[0]);
				if (name.equals("/gt")) {
					files[id] = t[1];
					props[id] = new int[] { 0, 0, Integer.parseInt(t[2]), Integer.parseInt(t[3]), Integer.parseInt(t[4]) };
				} else if (name.equals("/c")) {
					colors[id] = Integer.decode(t[1]);
				} else {
					fonts[id] = new Font(Integer.parseInt(t[1]) * Config.SCALE / Config.STANDARD_SCALE, Integer.parseInt(t[2]));
					fontColors[id] = Integer.parseInt(t[3]);
				}
			}
		} catch (Exception e) {
			HG.handleError(e, "Gfx.readGraphicsTable(" + name + ")");
		}
	}

	public static void requestImage(int id, boolean request) {
		if (id >= 0 && id < files.length && files[id] != null) {
			requested[id] = request;
		}
	}

	public static void requestImageGroups(int groups, boolean request) {
		for (int id = 0; files != null && id < files.length; id++) {
			if (files[id] != null && (props[id][4] & groups) != 0) {
				requested[id] = request;
			}
		}
	}

	/**
	 * Loads every requested image not yet loaded; release drops the loaded ones no longer
	 * requested.
	 */
	public static void loadImages(boolean release) {
		for (int id = 0; id < files.length; id++) {
			if (requested[id] && images[id] == null) {
				try {
					Bitmap b = Image.createImage("/img/" + files[id]).getBitmap();
					b = Bitmap.createScaledBitmap(b, b.getWidth() * Config.SCALE / Config.STANDARD_SCALE,
							b.getHeight() * Config.SCALE / Config.STANDARD_SCALE, false);
					props[id][0] = b.getWidth() / props[id][2];
					props[id][1] = b.getHeight() / props[id][3];
					images[id] = new Image(b);
				} catch (Exception e) {
					HG.handleError(e, "Gfx.loadImages " + id);
				}
			} else if (release && !requested[id]) {
				images[id] = null;
			}
		}
	}

	public static boolean isImageAvailable(int id) {
		return images != null && id >= 0 && id < images.length && images[id] != null;
	}

	public static int getImageProperty(int id, int property) {
		return isImageAvailable(id) ? props[id][property] : 0;
	}

	public static int getImageWidth(int id) {
		return getImageProperty(id, 0);
	}

	public static int getImageHeight(int id) {
		return getImageProperty(id, 1);
	}

	public static void drawImage(Graphics g, int x, int y, int id, int frame) {
		drawImage(g, x, y, id, frame, Graphics.TOP | Graphics.LEFT);
	}

	public static void drawImage(Graphics g, int x, int y, int id, int frame, int anchor) {
		if (!isImageAvailable(id)) {
			return;
		}
		int w = props[id][0], h = props[id][1];
		int f = frame & 511;
		g.drawRegion(images[id], f % 16 * w, f / 16 * h, w, h, frame >= 512 ? Graphics.TRANS_MIRROR : Graphics.TRANS_NONE, x, y, anchor);
	}

	/**
	 * The digits of number from the frames 0-9 of the number font image (frame 10 is '-'),
	 * anchored as one block.
	 */
	public static void drawNumber(Graphics g, int x, int y, int number, int anchor, int id) {
		String s = String.valueOf(number);
		int w = getImageWidth(id);
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= s.length() * w / 2;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= s.length() * w;
		}
		anchor &= Graphics.TOP | Graphics.VCENTER | Graphics.BOTTOM;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			drawImage(g, x + i * w, y, id, c == '-' ? 10 : c - '0', anchor | Graphics.LEFT);
		}
	}

	/**
	 * Frame 0 of the image repeated from x to x + width (top left), the last piece cut.
	 */
	public static void drawTiledBarX(Graphics g, int x, int y, int width, int id) {
		int w = getImageWidth(id);
		for (int i = 0; w > 0 && i < width; i += w) {
			g.drawRegion(images[id], 0, 0, Math.min(w, width - i), getImageHeight(id), Graphics.TRANS_NONE, x + i, y, Graphics.TOP | Graphics.LEFT);
		}
	}

	public static void clearScreen(Graphics g, int color) {
		g.setColor(color);
		g.fillRect(0, 0, canvasWidth, canvasHeight);
	}

	public static int getColor(int index) {
		return index >= 0 && index < colors.length ? colors[index] : 0;
	}

	/**
	 * Font index -1 is the device's default font.
	 */
	public static Font getFont(int index) {
		return index >= 0 && index < fonts.length && fonts[index] != null ? fonts[index] : Font.getDefaultFont();
	}

	public static int getFontHeight(int index) {
		return getFont(index).getHeight();
	}

	public static void drawString(Graphics g, int x, int y, String text, int color) {
		drawString(g, x, y, text, -1, Graphics.TOP | Graphics.LEFT, 0, color, 0);
	}

	/**
	 * style 0: text in color over a one-pixel shadow in color2; style 1: outlined in color2. A
	 * color below 0 is the font's own colour.
	 */
	public static void drawString(Graphics g, int x, int y, String text, int font, int anchor, int style, int color, int color2) {
		g.setFont(getFont(font));
		g.setColor(color2);
		if (style == 1) {
			g.drawString(text, x - 1, y, anchor);
			g.drawString(text, x + 1, y, anchor);
			g.drawString(text, x, y - 1, anchor);
		}
		g.drawString(text, x + 1, y + 1, anchor);
		g.setColor(color >= 0 ? color : getColor(font >= 0 && font < fontColors.length ? fontColors[font] : 0));
		g.drawString(text, x, y, anchor);
	}
}
