/*
 * Loads images through Gfx from the /gt graphics table under Robolectric's native graphics.
 * Requesting a group must load its images at Config.SCALE, and releasing the group must unload
 * them. drawImage must place a frame by its anchor. resetScale restores the standard scale, so a
 * changed SCALE does not carry over into other tests.
 */
package com.hg.cyberlords.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.hg.cyberlords.conf.Config;
import com.hg.j2me.lcdui.Graphics;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GfxTest {

	@After
	public void resetScale() {
		Config.SCALE = Config.STANDARD_SCALE;
	}

	@Test
	public void groupsLoadScaledSheetsAndReleaseThem() {
		Config.SCALE = 6;
		Gfx.readGraphicsTable("/gt");
		Gfx.requestImageGroups(4, true);
		Gfx.loadImages(true);
		assertTrue(Gfx.isImageAvailable(70));
		assertFalse(Gfx.isImageAvailable(348));
		assertEquals(6, Gfx.getImageProperty(70, 2));
		// At scale 6, image 70 is expected to be 20 * 6 / 2 = 60 pixels wide.
		assertEquals(20 * 6 / 2, Gfx.getImageWidth(70));
		Gfx.requestImageGroups(4, false);
		Gfx.loadImages(true);
		assertFalse(Gfx.isImageAvailable(70));
	}

	@Test
	public void drawsTheFrameAtItsAnchor() {
		Gfx.readGraphicsTable("/gt");
		Gfx.requestImage(70, true);
		Gfx.loadImages(false);
		Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		Graphics g = new Graphics(new android.graphics.Canvas(b));
		// A BOTTOM | RIGHT anchor at 40,40 puts the frame against the lower right corner of the 40
		// by 40 bitmap, so 30,30 is painted and 10,10 stays transparent.
		Gfx.drawImage(g, 40, 40, 70, 2, Graphics.BOTTOM | Graphics.RIGHT);
		assertEquals(0xFF60C060, b.getPixel(30, 30));
		assertEquals(0, b.getPixel(10, 10));
	}
}
