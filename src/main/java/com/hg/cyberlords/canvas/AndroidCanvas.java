/*
 * Forwards the canvas callbacks and keeps no state of its own: painting and size changes go to HG,
 * and each key, pointer and joystick event goes to the matching static KeyHandler method with the
 * same arguments.
 */
package com.hg.cyberlords.canvas;

import com.hg.cyberlords.HG;
import com.hg.cyberlords.util.KeyHandler;
import com.hg.j2me.lcdui.Canvas;
import com.hg.j2me.lcdui.Graphics;

/**
 * The game's canvas: paints through HG and hands all input to KeyHandler.
 */
public class AndroidCanvas extends Canvas {

	@Override
	protected void paint(Graphics g) {
		HG.paint(g);
	}

	@Override
	protected void keyPressed(int keyCode) {
		KeyHandler.keyPressed(keyCode);
	}

	@Override
	protected void keyReleased(int keyCode) {
		KeyHandler.keyReleased(keyCode);
	}

	@Override
	protected void pointerPressed(int x, int y) {
		KeyHandler.pointerPressed(x, y);
	}

	@Override
	protected void pointerDragged(int x, int y) {
		KeyHandler.pointerDragged(x, y);
	}

	@Override
	protected void pointerReleased(int x, int y) {
		KeyHandler.pointerReleased(x, y);
	}

	/**
	 * The joystick passes float coordinates, unlike the int pointer callbacks.
	 */
	@Override
	protected void joystickMoved(float x, float y) {
		KeyHandler.joystickMoved(x, y);
	}

	@Override
	protected void sizeChanged(int w, int h) {
		HG.handleSizeChanged(w, h);
	}
}
