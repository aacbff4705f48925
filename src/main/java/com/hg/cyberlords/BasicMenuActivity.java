/*
 * Base activity for menu screens that routes volume keys to the music stream and silences sound
 * whenever the screen is paused or stopped, unless the user left through the back key. On pause
 * and stop it cancels any pending timer, and on pause it stops the shared animation controller.
 * While an in-game menu exists (Game.qmenu), game sound is muted; otherwise menu sound is stopped.
 * Setting the in-game flag makes finish do nothing, so back still deactivates the in-game menu and
 * plays the exit transition but keeps this activity open.
 */
package com.hg.cyberlords;

import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;

import com.buongiorno.wrapper.SuperStartActivity;
import com.hg.android.Framework;
import com.hg.cyberlords.game.Game;
import com.hg.cyberlords.menu.MenuSound;
import com.hg.cyberlords.sound.Sound;

import java.util.Timer;

public class BasicMenuActivity extends SuperStartActivity  {

	/**
	 * Set true only in onBack and cleared in onCreate and onResume; while true, onPause and onStop
	 * leave the sound alone.
	 */
	Boolean stopForcedByUser;
	AnimationController animController = AnimationController.getInstance();
	protected boolean ingameMenuActivity = false;

	Timer timer = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		stopForcedByUser = false;

		// set the volume controls
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();

		// The same sound choice is made in onPause, so a stop that follows a pause repeats the
		// mute or stop call.
		if(!stopForcedByUser) {
			if(Game.qmenu == null) {
				MenuSound.getInstance().onStop(this);
			} else {
				Sound.mute();
			}
		}

		// Nulling the field after cancel keeps onPause and onStop from cancelling the same timer
		// twice.
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

	}

	@Override
	protected void onResume() {
		super.onResume();

		stopForcedByUser = false;
		Framework.getInstance().hideSystemUI(BasicMenuActivity.this);


	}

	@Override
	protected void onPause() {
		super.onPause();

		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}

		if (animController != null) {
			animController.stop();
		}

		if(!stopForcedByUser) {
			if (Game.qmenu != null) {
				Sound.mute();
			} else {
				MenuSound.getInstance().onStop(this);
			}
		}

	}

	public void setIngameMenuActivity(boolean ingame) {
		ingameMenuActivity = ingame;
	}

	public void onBack() {

		if (Game.qmenu != null) {
			Game.qmenu.deactivate();
		}

		// Set before finish so the pause and stop callbacks that follow see a user-initiated exit.
		stopForcedByUser = true;

		finish();
		ReflectAPI.overridePendingTransition(BasicMenuActivity.this, R.anim.activity_enter, R.anim.activity_exit);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch(keyCode) {
			case KeyEvent.KEYCODE_BACK:
				onBack();
				return true;
			// Consumed so the menu key has no effect on these screens.
			case KeyEvent.KEYCODE_MENU:
				return true;
			case KeyEvent.KEYCODE_VOLUME_UP:
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				return super.onKeyDown(keyCode, event);
			default:
				return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	public void finish() {
		// When the in-game flag is set this skips the platform finish entirely, so onBack does not
		// close the activity.
		if (! ingameMenuActivity) {
			super.finish();
		}
	}
}
