package com.hg.j2me.lcdui;

import android.os.Handler;
import android.os.Looper;

import com.hg.j2me.J2MEActivity;
import com.hg.j2me.midlet.MIDlet;

// Stand-in for javax.microedition.lcdui.Display on Android: setCurrent shows a Canvas through the
// canvas view of J2MEActivity, callSerially queues a Runnable on the UI thread for the
// next display frame.
public class Display {

	private static final int FRAME_MS = 16;

	private static Display display;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static Display getDisplay(MIDlet midlet) {
		if (display == null) {
			display = new Display();
		}
		return display;
	}

	public void setCurrent(Canvas canvas) {
		Canvas.CanvasView view = (Canvas.CanvasView) J2MEActivity.getInstance().getView();
		view.canvas = canvas;
		canvas.view = view;
		view.invalidate();
	}

	/** Runs r after the pending repaint is serviced, that is with the next display frame. */
	public void callSerially(Runnable r) {
		handler.postDelayed(r, FRAME_MS);
	}
}
