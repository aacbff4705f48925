package com.hg.cyberlords.game;

import com.hg.cyberlords.util.Gfx;
import com.hg.cyberlords.util.Language;
import com.hg.j2me.lcdui.Graphics;

import java.util.Vector;

/**
 * The scrollable box of a message. Entries are text (String), an item (InventoryItem) or a map
 * (Integer area), each with a font; font -1 is a small spacer. Text is broken into rows when the
 * box is laid out.
 */
public class MessageBox {
	public int x, y, width, height;
	public int scrollY;
	public int contentHeight;

	private Vector entries = new Vector();
	private Vector fonts = new Vector();
	private Vector rows;
	private Vector rowFonts;

	public void add(Object entry, int font) {
		entries.addElement(entry);
		fonts.addElement(new Integer(font));
	}

	/**
	 * Scrolls the content by dy pixels, kept within the content.
	 */
	public void scrollBoxToY(int dy) {
		scrollY = Math.max(0, Math.min(scrollY + dy, contentHeight - height));
	}

	/**
	 * Places the box and breaks the text once; the height is the content's, at most maxHeight.
	 */
	public void layout(int x, int y, int width, int maxHeight) {
		this.x = x;
		this.y = y;
		if (rows == null || this.width != width) {
			this.width = width;
			rows = new Vector();
			rowFonts = new Vector();
			contentHeight = 0;
			for (int i = 0; i < entries.size(); i++) {
				Object e = entries.elementAt(i);
				int font = ((Integer) fonts.elementAt(i)).intValue();
				if (e instanceof String && font >= 0) {
					String[] lines = Language.breakLines((String) e, Gfx.getFont(font), width - 2 * MessageManager.PADDING);
					for (int l = 0; l < lines.length; l++) {
						addRow(lines[l], font);
					}
				} else {
					addRow(e, font);
				}
			}
		}
		height = Math.max(0, Math.min(contentHeight, maxHeight));
		scrollBoxToY(0);
	}

	private void addRow(Object row, int font) {
		rows.addElement(row);
		rowFonts.addElement(new Integer(font));
		contentHeight += rowHeight(row, font);
	}

	private int rowHeight(Object row, int font) {
		if (font < 0) {
			return Gfx.getFontHeight(5) / 2;
		}
		if (row instanceof InventoryItem) {
			return Inventory.fieldSize;
		}
		if (row instanceof Integer) {
			return Gfx.getFontHeight(font) + (showsMap(row) ? Game.bm.getHeight() * mapCell() : 0);
		}
		return Gfx.getFontHeight(font);
	}

	private boolean showsMap(Object area) {
		return Game.bm != null && Game.area == ((Integer) area).intValue();
	}

	private int mapCell() {
		return Math.max(1, (width - 2 * MessageManager.PADDING) / (2 * Game.bm.getWidth()));
	}

	public void draw(Graphics g) {
		g.setClip(x, y, width, height, false);
		int rowY = y - scrollY;
		for (int i = 0; i < rows.size(); i++) {
			Object row = rows.elementAt(i);
			int font = ((Integer) rowFonts.elementAt(i)).intValue();
			int h = rowHeight(row, font);
			if (rowY + h > y && rowY < y + height) {
				int rowX = x + MessageManager.PADDING;
				if (row instanceof InventoryItem) {
					((InventoryItem) row).draw(g, rowX, rowY, Inventory.fieldSize, Inventory.fieldSize, false);
				} else if (row instanceof Integer) {
					drawMap(g, ((Integer) row).intValue(), font, rowX, rowY);
				} else if (font >= 0) {
					Gfx.drawString(g, rowX, rowY, (String) row, font, Graphics.LEFT | Graphics.TOP, 0, -1, 0);
				}
			}
			rowY += h;
		}
		g.resetClip();
	}

	/**
	 * The area's name, and its walkable fields when it is the loaded area.
	 */
	private void drawMap(Graphics g, int area, int font, int mapX, int mapY) {
		Gfx.drawString(g, mapX, mapY, Language.get(43 + area), font, Graphics.LEFT | Graphics.TOP, 0, -1, 0);
		if (!showsMap(new Integer(area))) {
			return;
		}
		int cell = mapCell();
		mapY += Gfx.getFontHeight(font);
		g.setColor(Gfx.getColor(24));
		for (int tx = 0; tx < Game.bm.getWidth(); tx++) {
			for (int ty = 0; ty < Game.bm.getHeight(); ty++) {
				int wx = tx * Game.realTilesize + Game.realTilesize / 2;
				int wy = ty * Game.realTilesize + Game.realTilesize / 2;
				if (Game.bm.getOptionForField(wx, wy) != 1) {
					g.fillRect(mapX + tx * cell, mapY + ty * cell, cell, cell);
				}
			}
		}
	}
}
