package com.hg.j2me;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.hg.j2me.midlet.MIDlet;

// Stand-in for the HG J2ME host activity: shows the layout "j2me_game" (game_layout holding the
// canvas view gamescreen), creates the MIDlet <package>.HG and runs it on the activity's life
// cycle; keys, options menu and keyboard changes are handed on to canvas and MIDlet.
public class J2MEActivity extends Activity {

	private static J2MEActivity instance;
	private MIDlet midlet;
	private boolean transition;

	public static J2MEActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(getResources().getIdentifier("j2me_game", "layout", getPackageName()));
		try {
			midlet = (MIDlet) Class.forName(getPackageName() + ".HG").newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		instance = this;
		transition = false;
		midlet.startApp();
	}

	/**
	 * A switch to an in-game screen (setActivityTransition) keeps the MIDlet running.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (!transition) {
			midlet.pauseApp();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		midlet.destroyApp(true);
		if (instance == this) {
			instance = null;
		}
	}

	public void setActivityTransition() {
		transition = true;
	}

	public int getDensity() {
		return getResources().getDisplayMetrics().densityDpi;
	}

	public View getView() {
		return findViewById(getResources().getIdentifier("gamescreen", "id", getPackageName()));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return getView().onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return getView().onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		if (config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
			midlet.keyboardShown();
		} else {
			midlet.keyboardHidden();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return midlet.onCreateOptionsMenu(this, menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return midlet.onPrepareOptionsMenu(this, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return midlet.onOptionsItemSelected(this, item);
	}
}
