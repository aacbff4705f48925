package com.hg.cyberlords.game;

import com.hg.cyberlords.HG;
import com.hg.cyberlords.util.Gfx;
import com.hg.j2me.lcdui.Graphics;

/**
 * A short animation. animationState counts down from animationStateMax (plus a start delay) and
 * the effect is over once it drops below 0; the frames of image run through in that time.
 */
public class GameObjectFX {
	public int x, y, z;
	public int xOffset, yOffset;
	public int animationState, animationStateMax;
	public int image;

	public GameObjectFX() {
	}

	public GameObjectFX(int x, int y, int image, int duration, int startDelay) {
		this.x = x;
		this.y = y;
		this.image = image;
		animationStateMax = duration;
		animationState = duration + startDelay;
	}

	public void run() {
		animationState -= HG.CURRENT_DELAY;
	}

	public void draw(Graphics g, int cx, int cy, int ox, int oy) {
		if (animationState > animationStateMax || animationState < 0) {
			return;
		}
		Gfx.drawImage(g, x - cx + xOffset + ox, y - cy - z + oy + yOffset, image,
				(animationStateMax - animationState) * Gfx.getImageProperty(image, 2) / (animationStateMax + 1), 33);
	}
}
