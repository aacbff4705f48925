package com.hg.j2me.lcdui;

import android.graphics.Paint;
import android.graphics.Rect;

// Stand-in for javax.microedition.lcdui.Graphics on Android: draws on an android.graphics.Canvas
// with J2ME anchors, an RGB colour plus a separate alpha (setAlpha), a clip that resetClip lifts,
// image regions (drawRegion, mirrored with TRANS_MIRROR) and text in the current Font.
public class Graphics {

	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	public static final int BOTTOM = 32;
	public static final int BASELINE = 64;

	public static final int TRANS_NONE = 0;
	public static final int TRANS_MIRROR = 2;

	private final android.graphics.Canvas canvas;
	private final Paint paint = new Paint();
	private final Rect src = new Rect();
	private final Rect dst = new Rect();
	private int color;
	private int alpha = 255;
	private int clipSave = -1;
	private Font font;

	public Graphics(android.graphics.Canvas canvas) {
		this.canvas = canvas;
		setColor(0);
	}

	public android.graphics.Canvas getCanvas() {
		return canvas;
	}

	public void setColor(int rgb) {
		color = rgb & 0xFFFFFF;
		paint.setColor((alpha << 24) | color);
	}

	public int getColor() {
		return color;
	}

	/**
	 * 0 (invisible) .. 255 (opaque), for everything drawn after it.
	 */
	public void setAlpha(int alpha) {
		this.alpha = Math.max(0, Math.min(255, alpha));
		paint.setColor((this.alpha << 24) | color);
	}

	public void setFont(Font font) {
		this.font = font;
	}

	/**
	 * intersect true: within the clip set before, else it replaces that clip.
	 */
	public void setClip(int x, int y, int w, int h, boolean intersect) {
		if (clipSave < 0) {
			clipSave = canvas.save();
		} else if (!intersect) {
			canvas.restoreToCount(clipSave);
			clipSave = canvas.save();
		}
		canvas.clipRect(x, y, x + w, y + h);
	}

	public void resetClip() {
		if (clipSave >= 0) {
			canvas.restoreToCount(clipSave);
			clipSave = -1;
		}
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawLine(x1 + 0.5f, y1 + 0.5f, x2 + 0.5f, y2 + 0.5f, paint);
	}

	public void drawRect(int x, int y, int w, int h) {
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(x + 0.5f, y + 0.5f, x + w + 0.5f, y + h + 0.5f, paint);
	}

	public void fillRect(int x, int y, int w, int h) {
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(x, y, x + w, y + h, paint);
	}

	/**
	 * Fills with the current colour at the given alpha, leaving the set alpha as it was.
	 */
	public void fillRect(int x, int y, int w, int h, int alpha) {
		int keep = this.alpha;
		setAlpha(alpha);
		fillRect(x, y, w, h);
		setAlpha(keep);
	}

	public void drawImage(Image img, int x, int y, int anchor) {
		drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), TRANS_NONE, x, y, anchor);
	}

	public void drawRegion(Image img, int sx, int sy, int w, int h, int transform, int x, int y, int anchor) {
		x = anchorX(x, w, anchor);
		// MIDP's drawImage and drawRegion reject BASELINE with IllegalArgumentException, but here
		// the baseline of 0 makes a BASELINE anchor place the image as TOP would.
		y = anchorY(y, h, 0, anchor);
		src.set(sx, sy, sx + w, sy + h);
		dst.set(x, y, x + w, y + h);
		// MIDP's drawRegion applies all eight transforms, rotations included; this stub mirrors
		// only for TRANS_MIRROR and draws every other transform value unchanged, with no
		// exception.
		if (transform == TRANS_MIRROR) {
			canvas.save();
			canvas.scale(-1, 1, x + w / 2f, 0);
			canvas.drawBitmap(img.getBitmap(), src, dst, paint);
			canvas.restore();
		} else {
			canvas.drawBitmap(img.getBitmap(), src, dst, paint);
		}
	}

	public void drawString(String s, int x, int y, int anchor) {
		Font f = font != null ? font : Font.getDefaultFont();
		f.paint.setColor(paint.getColor());
		x = anchorX(x, f.stringWidth(s), anchor);
		// MIDP's drawString rejects VCENTER with IllegalArgumentException; here VCENTER centres
		// the text on y by half the font height.
		y = anchorY(y, f.getHeight(), f.getBaselinePosition(), anchor);
		canvas.drawText(s, x, y + f.getBaselinePosition(), f.paint);
	}

	private static int anchorX(int x, int w, int anchor) {
		if ((anchor & HCENTER) != 0) {
			return x - w / 2;
		}
		return (anchor & RIGHT) != 0 ? x - w : x;
	}

	private static int anchorY(int y, int h, int baseline, int anchor) {
		if ((anchor & VCENTER) != 0) {
			return y - h / 2;
		}
		if ((anchor & BOTTOM) != 0) {
			return y - h;
		}
		return (anchor & BASELINE) != 0 ? y - baseline : y;
	}
}
