package com.hg.j2me.midlet;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

import com.hg.j2me.J2MEActivity;

// Stand-in for javax.microedition.midlet.MIDlet as the HG J2ME layer runs it on Android: the host
// J2MEActivity drives the life cycle and hands on options-menu and keyboard events; run() is the
// frame loop that Display.callSerially posts to the UI thread.
public abstract class MIDlet implements Runnable {

	public abstract void startApp();

	public abstract void pauseApp();

	public abstract void destroyApp(boolean unconditional);

	public abstract void keyboardShown();

	public abstract void keyboardHidden();

	public abstract boolean onCreateOptionsMenu(Activity activity, Menu menu);

	public abstract boolean onPrepareOptionsMenu(Activity activity, Menu menu);

	public abstract boolean onOptionsItemSelected(Activity activity, MenuItem item);

	/**
	 * The MIDlet has ended: its host activity closes unless it is already finishing.
	 */
	public void notifyDestroyed() {
		J2MEActivity activity = J2MEActivity.getInstance();
		if (activity != null && !activity.isFinishing()) {
			activity.finish();
		}
	}
}
