package com.hg.cyberlords.util;

import android.view.KeyEvent;

import com.hg.cyberlords.HG;
import com.hg.cyberlords.conf.Config;

/**
 * Turns Android keys, touches and joystick moves into the game's input, called on the UI thread.
 * Key codes: 0 skip, 2 up, 3 left, 4 right, 5 down, 6 fire, 7 '*', 8 '#', 9..18 the digits 0..9,
 * 16/18 also previous/next hero, 19 back, 20 menu. A key press reaches HG.handleKeyPress(code,
 * false, true) at once; the direction keys are sent again every frame while held (repeated true),
 * and the menu key once more when held over a second. A release reaches HG.handleKeyRelease, and
 * HG.handleKeyPress(code, false, false) first for key 0 and while paused. Control mode: 1 keys
 * (direction keys, fire), 2 pointer (touches).
 * Pointer: a touch sends handlePointerPressed(x, y, false, false); moves beyond
 * Config.POINTER_CLICK_TOLERANCE send handlePointerMove(x, y, oldX, oldY); held still for
 * LONG_PRESS ms it sends handlePointerHold(x, y) every frame; on release a touch that never moved
 * is a click, handlePointerPressed(x, y, true, heldLong), and then handlePointerReleased(x, y).
 */
public class KeyHandler {

	private static final int KEYS = 21;
	private static final int LONG_PRESS = 500;

	private static long[] pressedAt = new long[KEYS];
	private static boolean[] repeating = new boolean[KEYS];
	private static int controlMode = 2;

	private static boolean pointerDown;
	private static boolean pointerMoved;
	private static long pointerDownAt;
	private static int pointerX, pointerY, pointerDownX, pointerDownY;

	private static float stickX, stickY;

	public static void init() {
		releaseAllKeys();
		controlMode = 2;
	}

	public static int getControlMode() {
		return controlMode;
	}

	public static void setControlMode(int mode) {
		if (mode != controlMode) {
			int oldMode = controlMode;
			controlMode = mode;
			HG.handleControlModeChanged(oldMode, mode);
		}
	}

	public static int mapKey(int androidKey) {
		if (androidKey >= KeyEvent.KEYCODE_0 && androidKey <= KeyEvent.KEYCODE_9) {
			return 9 + androidKey - KeyEvent.KEYCODE_0;
		}
		switch (androidKey) {
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_W:
			return 2;
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_A:
			return 3;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_D:
			return 4;
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_S:
			return 5;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_BUTTON_A:
			return 6;
		case KeyEvent.KEYCODE_STAR:
		case KeyEvent.KEYCODE_BUTTON_X:
			return 7;
		case KeyEvent.KEYCODE_POUND:
		case KeyEvent.KEYCODE_BUTTON_Y:
			return 8;
		case KeyEvent.KEYCODE_BUTTON_SELECT:
			return 9;
		case KeyEvent.KEYCODE_BUTTON_L1:
			return 16;
		case KeyEvent.KEYCODE_BUTTON_R1:
			return 18;
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_ESCAPE:
		case KeyEvent.KEYCODE_BUTTON_B:
			return 19;
		case KeyEvent.KEYCODE_MENU:
		case KeyEvent.KEYCODE_BUTTON_START:
			return 20;
		case KeyEvent.KEYCODE_SPACE:
			return 0;
		default:
			return -1;
		}
	}

	public static void keyPressed(int androidKey) {
		int code = mapKey(androidKey);
		if (code < 0 || pressedAt[code] != 0) {
			return;
		}
		pressedAt[code] = System.currentTimeMillis();
		repeating[code] = false;
		if (code >= 2 && code <= 6) {
			setControlMode(1);
		}
		HG.handleKeyPress(code, false, true);
	}

	public static void keyReleased(int androidKey) {
		int code = mapKey(androidKey);
		if (code < 0 || pressedAt[code] == 0) {
			return;
		}
		pressedAt[code] = 0;
		if (code == 0 || HG.isPaused()) {
			HG.handleKeyPress(code, false, false);
		}
		HG.handleKeyRelease(code);
	}

	/**
	 * Milliseconds the key has been held, 0 when it is up.
	 */
	public static int getKeyPressTime(int code) {
		return pressedAt[code] == 0 ? 0 : (int) (System.currentTimeMillis() - pressedAt[code]);
	}

	public static void releaseAllKeys() {
		for (int i = 0; i < KEYS; i++) {
			pressedAt[i] = 0;
		}
		pointerDown = false;
		stickX = stickY = 0;
	}

	/**
	 * Once a frame from HG.run: held keys, a held pointer and a deflected stick.
	 */
	public static void processKeys() {
		for (int code = 2; code <= 5; code++) {
			if (pressedAt[code] != 0) {
				if (repeating[code]) {
					HG.handleKeyPress(code, true, true);
				}
				repeating[code] = true;
			}
		}
		if (getKeyPressTime(20) > 1000 && !repeating[20]) {
			repeating[20] = true;
			HG.handleKeyPress(20, true, true);
		}
		if (pointerDown && !pointerMoved && System.currentTimeMillis() - pointerDownAt >= LONG_PRESS) {
			HG.handlePointerHold(pointerX, pointerY);
		}
		if (stickX != 0 || stickY != 0) {
			HG.handleJoystickMove(stickKey(), stickX, stickY, stickX, stickY);
		}
	}

	public static void pointerPressed(int x, int y) {
		setControlMode(2);
		pointerDown = true;
		pointerMoved = false;
		pointerDownAt = System.currentTimeMillis();
		pointerX = pointerDownX = x;
		pointerY = pointerDownY = y;
		HG.handlePointerPressed(x, y, false, false);
	}

	public static void pointerDragged(int x, int y) {
		if (!pointerDown) {
			return;
		}
		if (Math.abs(x - pointerDownX) > Config.POINTER_CLICK_TOLERANCE || Math.abs(y - pointerDownY) > Config.POINTER_CLICK_TOLERANCE) {
			pointerMoved = true;
		}
		if (pointerMoved) {
			int oldX = pointerX, oldY = pointerY;
			pointerX = x;
			pointerY = y;
			HG.handlePointerMove(x, y, oldX, oldY);
		}
	}

	public static void pointerReleased(int x, int y) {
		if (!pointerDown) {
			return;
		}
		pointerDown = false;
		if (!pointerMoved) {
			HG.handlePointerPressed(x, y, true, System.currentTimeMillis() - pointerDownAt >= LONG_PRESS);
		}
		pointerX = x;
		pointerY = y;
		HG.handlePointerReleased(x, y);
	}

	public static int getPointerX() {
		return pointerX;
	}

	public static int getPointerY() {
		return pointerY;
	}

	/**
	 * Deflections under 0.2 count as the stick at rest.
	 */
	public static void joystickMoved(float x, float y) {
		boolean wasAtRest = stickX == 0 && stickY == 0;
		if (x * x + y * y < 0.04f) {
			x = y = 0;
		}
		stickX = x;
		stickY = y;
		if (wasAtRest && (x != 0 || y != 0)) {
			HG.handleJoystickPress(stickKey(), x, y);
		} else if (!wasAtRest && x == 0 && y == 0) {
			HG.handleJoystickRelease(stickKey(), x, y);
		}
	}

	/**
	 * The direction key the stick points to most.
	 */
	private static int stickKey() {
		if (Math.abs(stickX) > Math.abs(stickY)) {
			return stickX < 0 ? 3 : 4;
		}
		return stickY < 0 ? 2 : 5;
	}
}
