/*
 * Animates an explosion at a world position: run() counts animationState down by each frame delay,
 * draw() shows nothing until the start offset has elapsed, and the first run past that point can
 * vibrate the device.
 */
package com.hg.cyberlords.game;

import com.hg.cyberlords.HG;
import com.hg.cyberlords.util.Device;
import com.hg.cyberlords.util.Gfx;
import com.hg.j2me.lcdui.Graphics;

public class FXExplosion extends GameObjectFX {

	int explosionImage;

	boolean toVibra;
	int vibraLength;

	public FXExplosion(int _x, int _y, int _z, int _startOffset, boolean _toVibra, int _vibraLength) {
		x = _x;
		y = _y;
		z = _z;
		explosionImage = 340;
		// The frame drawn is (animationStateMax - animationState) / 100. For example, a property
		// value of 5 gives a start of 499, and after 150 is subtracted the state is 349, which
		// draws frame 1.
		animationState = (100 * (Gfx.getImageProperty(explosionImage, 2))) - 1;
		animationStateMax = animationState;
		// The offset holds the state above the maximum, which delays both drawing and vibration.
		animationState += _startOffset;
		toVibra = _toVibra;
		vibraLength = _vibraLength;
	}

	@Override
	public void run() {
		animationState -= HG.CURRENT_DELAY;
		if (animationState < animationStateMax && toVibra) {
			Device.vibrate(vibraLength);
			// Clearing the flag makes each explosion vibrate at most once.
			toVibra = false;
		}
	}

	@Override
	public void draw(Graphics g, int cx, int cy, int ox, int oy) {
		if (animationState > animationStateMax) {
			return;
		}
		Gfx.drawImage(g, x - cx + xOffset + ox, y - cy - z + oy + yOffset, explosionImage,
				((animationStateMax - animationState) / 100), 33);
	}
}
