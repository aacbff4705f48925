package com.hg.cyberlords.conf;

/**
 * Device settings. SCALE is set by HG.startApp from the screen density (4, 6, 9 or 12); art is
 * made for STANDARD_SCALE and drawn at SCALE / STANDARD_SCALE. The pointer sizes are in dp at
 * 160 dpi (the *_BASE values) and in pixels once HG.startApp has set them.
 */
public class Config {
	public static final int STANDARD_SCALE = 2;
	public static int SCALE = STANDARD_SCALE;

	public static final boolean GRAPHICS_USE_ALPHA_TRANS = true;

	public static final int POINTER_SOFTKEY_WIDTH_BASE = 40;
	public static final int POINTER_SOFTKEY_HEIGHT_BASE = 20;
	public static int POINTER_SOFTKEY_WIDTH = POINTER_SOFTKEY_WIDTH_BASE;
	public static int POINTER_SOFTKEY_HEIGHT = POINTER_SOFTKEY_HEIGHT_BASE;
	public static int POINTER_CLICK_TOLERANCE = POINTER_SOFTKEY_HEIGHT_BASE;
}
