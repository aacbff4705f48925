package com.hg.j2me.lcdui;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

// Stand-in for javax.microedition.lcdui.Canvas on Android. A Canvas is shown by the canvas view
// (CanvasView, the layout's gamescreen): its onDraw calls paint, and Android keys (Android key
// codes), touches, joystick moves and size changes reach the Canvas's event methods.
public abstract class Canvas {

	CanvasView view;

	protected abstract void paint(Graphics g);

	protected abstract void keyPressed(int keyCode);

	protected abstract void keyReleased(int keyCode);

	protected abstract void pointerPressed(int x, int y);

	protected abstract void pointerDragged(int x, int y);

	protected abstract void pointerReleased(int x, int y);

	/**
	 * Stick deflection, each axis -1..1.
	 */
	protected abstract void joystickMoved(float x, float y);

	protected abstract void sizeChanged(int w, int h);

	/**
	 * Before the view is laid out the display size stands in.
	 */
	public int getWidth() {
		return view != null && view.getWidth() > 0 ? view.getWidth() : Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	public int getHeight() {
		return view != null && view.getHeight() > 0 ? view.getHeight() : Resources.getSystem().getDisplayMetrics().heightPixels;
	}

	public void repaint() {
		if (view != null) {
			view.postInvalidate();
		}
	}

	public static class CanvasView extends View {

		Canvas canvas;

		/** The game screen takes the focus, so that keys and joystick moves reach it. */
		public CanvasView(Context context, AttributeSet attrs) {
			super(context, attrs);
			setFocusableInTouchMode(true);
		}

		@Override
		protected void onAttachedToWindow() {
			super.onAttachedToWindow();
			requestFocus();
		}

		@Override
		protected void onDraw(android.graphics.Canvas c) {
			if (canvas != null) {
				canvas.paint(new Graphics(c));
			}
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			if (canvas != null) {
				canvas.sizeChanged(w, h);
			}
		}

		/**
		 * Every key but the volume keys is the game's; system repeats are dropped.
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (canvas == null || isVolumeKey(keyCode)) {
				return false;
			}
			if (event.getRepeatCount() == 0) {
				canvas.keyPressed(keyCode);
			}
			return true;
		}

		@Override
		public boolean onKeyUp(int keyCode, KeyEvent event) {
			if (canvas == null || isVolumeKey(keyCode)) {
				return false;
			}
			canvas.keyReleased(keyCode);
			return true;
		}

		private static boolean isVolumeKey(int keyCode) {
			return keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
					|| keyCode == KeyEvent.KEYCODE_VOLUME_MUTE;
		}

		@Override
		public boolean onTouchEvent(MotionEvent e) {
			if (canvas == null) {
				return false;
			}
			int x = (int) e.getX(), y = (int) e.getY();
			switch (e.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				canvas.pointerPressed(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				canvas.pointerDragged(x, y);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				canvas.pointerReleased(x, y);
				break;
			}
			return true;
		}

		@Override
		public boolean onGenericMotionEvent(MotionEvent e) {
			if (canvas == null || !e.isFromSource(InputDevice.SOURCE_JOYSTICK) || e.getActionMasked() != MotionEvent.ACTION_MOVE) {
				return false;
			}
			canvas.joystickMoved(e.getAxisValue(MotionEvent.AXIS_X), e.getAxisValue(MotionEvent.AXIS_Y));
			return true;
		}
	}
}
