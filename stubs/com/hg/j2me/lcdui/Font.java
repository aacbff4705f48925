package com.hg.j2me.lcdui;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;

// Stand-in for javax.microedition.lcdui.Font on Android: a text size and style held in a Paint,
// which measures the text. The default font is the medium size of setFontDimensions (in dp).
public class Font {

	public static final int STYLE_PLAIN = 0;
	public static final int STYLE_BOLD = 1;

	private static int mediumSize = 13;
	private static Font defaultFont;

	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public Font(int sizePx, int style) {
		paint.setTextSize(sizePx);
		paint.setTypeface((style & STYLE_BOLD) != 0 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
	}

	/**
	 * Sizes of the small, medium and large font in dp.
	 */
	public static void setFontDimensions(int small, int medium, int large) {
		mediumSize = medium;
		defaultFont = null;
	}

	public static Font getDefaultFont() {
		if (defaultFont == null) {
			defaultFont = new Font(Math.round(mediumSize * Resources.getSystem().getDisplayMetrics().density), STYLE_PLAIN);
		}
		return defaultFont;
	}

	public int getHeight() {
		return paint.getFontMetricsInt(null);
	}

	public int getBaselinePosition() {
		return -paint.getFontMetricsInt().ascent;
	}

	public int stringWidth(String s) {
		return (int) Math.ceil(paint.measureText(s));
	}
}
