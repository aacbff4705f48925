package com.hg.cyberlords.game;

import com.hg.cyberlords.util.Gfx;
import com.hg.j2me.lcdui.Graphics;

/**
 * Base of everything placed on the map. x and y are world pixels (y is the foot point), z the
 * height above ground; subX/subY/subZ hold thousandths for smooth movement. The object draws
 * frame animFrame of image animImage; the bottom, top and extra layers are hooks for subclasses.
 */
public class GameObject {
	public int x, y, z;
	public int subX, subY, subZ;
	public int yOffset;
	/** Added to y for the draw order only; negative for objects lying on the floor. */
	public int draworderYOffset;
	public int animImage = -1;
	public int animFrame;
	public int animFrmX;
	public int animFrmY;
	public int animStep;
	/** 512 when the frame is drawn mirrored. */
	public int addForInvert;

	public void draw(Graphics g, int cx, int cy, int ox, int oy) {
		if (animImage >= 0) {
			Gfx.drawImage(g, x - cx + ox, y - cy - z + oy + yOffset, animImage, animFrame, Graphics.HCENTER | Graphics.BOTTOM);
		}
	}

	public void drawBottomLayer(Graphics g, int cx, int cy, int ox, int oy) {
	}

	public void drawTopLayer(Graphics g, int cx, int cy, int ox, int oy) {
	}

	public void drawExtraInformation(Graphics g, int cx, int cy, int ox, int oy) {
	}
}
