/*
 * Main menu screen run as a child of Main. onCreate loads the layout, configuration, save and
 * achievement data, sound and menu music, and hides buttons that the build, configuration or
 * purchases rule out; onStart refreshes the continue button, and onResume starts a 40 ms timer
 * that redraws the scroller and steps the background animation. Screen buttons and the menu key
 * open other screens through Main.startActivityWithTransition and set stopForcedByUser, while back
 * stops the music, finishes and kills the process. A billing observer registered in onCreate and
 * removed in onDestroy hides the buy button once ads removal is bought.
 */
package com.hg.cyberlords;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.buongiorno.wrapper.util.Utils;
import com.hg.android.Configuration;
import com.hg.android.Framework;
import com.hg.cyberlords.game.SaveGameManager;
import com.hg.cyberlords.menu.BackgroundCityView;
import com.hg.cyberlords.menu.MenuHorizontalScrollView;
import com.hg.cyberlords.menu.MenuSound;
import com.hg.cyberlords.menu.ScrollArrowView;
import com.hg.cyberlords.sound.Sound;
import com.hg.cyberlords.util.InAppBilling;
import com.hg.framework.FrameworkWrapper;

import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

public class MainMenuActivity extends BasicMenuActivity{
	
	/**
	 * Configuration feature key; the facebook button stays only when this feature is present.
	 */
	private static final String CONFIG_FACEBOOK = "facebook";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainmenu);
		Configuration.init(getApplicationContext());

		// Registered here and unregistered in onDestroy, so purchase callbacks reach this screen
		// for its whole life.
		InAppBilling.getInstance().registerObserver(iapObserver);

		// Fresh four-entry arrays are set up on every create; then the achievements are loaded, and
		// the slot list (status, times, areas) into the arrays.
		SaveGameManager.saveGameTime = new int[4];
		SaveGameManager.saveGameArea = new int[4];
		SaveGameManager.loadWithContext(getApplicationContext(), SaveGameManager.LOAD_ACHIEVEMENTS);
		SaveGameManager.loadWithContext(getApplicationContext(), SaveGameManager.LOAD_AVAILABLE);
		HG.getOption(0, this);

		Sound.readSoundTable();
		Sound.init();
		
		MenuSound.getInstance().onInit(this, R.raw.menu_loop);

		// The buy button stays only when the package name contains "free", option 10 is not 1 and
		// the remove-ads item is not yet bought; every other case hides it.
		if (FrameworkWrapper.getPackageName().contains("free")) {
			if(HG.getOption(10, FrameworkWrapper.getActivity()) != 1 ) {
				// In-app billing is offered; hide the button once ads were removed.
				if (InAppBilling.getInstance().isItemPurchased("com.hg.cyberlords.remove_ads")) {
					findViewById(R.id.button_buy_now).setVisibility(View.GONE);
				}
			} else {
				findViewById(R.id.button_buy_now).setVisibility(View.GONE);
			}
		}
		else {
			findViewById(R.id.button_buy_now).setVisibility(View.GONE);
		}

		if (!hasFacebook()) {
			findViewById(R.id.button_facebook).setVisibility(View.GONE);
		}

		// The four social buttons are hidden together when the social.buttons feature is absent.
		if(Configuration.getFeature("social.buttons") == null) {
			findViewById(R.id.button_youtube).setVisibility(View.GONE);
			findViewById(R.id.button_instgram).setVisibility(View.GONE);
			findViewById(R.id.button_twitter).setVisibility(View.GONE);

			findViewById(R.id.button_twitch).setVisibility(View.GONE);
		}

		View btnContinue = findViewById(R.id.button_continue);
		// Continue is shown and focused only for a positive saveGameStatus; otherwise the start
		// button takes focus.
		if (SaveGameManager.saveGameStatus > 0) {
			btnContinue.setVisibility(View.VISIBLE);
			btnContinue.requestFocus();
		} else {
			btnContinue.setVisibility(View.GONE);
			findViewById(R.id.button_start).requestFocus();
		}

		findViewById(R.id.menu_igm_scroller).requestFocus();

		final MenuHorizontalScrollView hsView = (MenuHorizontalScrollView) findViewById(R.id.menu_igm_scroller);
		hsView.setArrows((ScrollArrowView)findViewById(R.id.menu_left_arrow), (ScrollArrowView)findViewById(R.id.menu_right_arrow));
		
		try {
			// setOverScrollMode is called by reflection; if the lookup or call throws, the
			// exception is swallowed and over-scroll stays as it was.
			Method setter = ViewGroup.class.getMethod("setOverScrollMode", Integer.TYPE);
			if (setter != null) {
				setter.invoke(hsView, ViewGroup.OVER_SCROLL_NEVER);
			}
		} catch (Exception e) {
		}

		((BackgroundCityView) findViewById(R.id.bgn_city)).onGfxShow();
	}

	@Override
	public void onStart() {
		super.onStart();
		((BackgroundCityView) findViewById(R.id.bgn_city)).onGfxShow();

		View btnContinue = findViewById(R.id.button_continue);

		//Refresh "Load Game" button
		if (SaveGameManager.saveGameStatus > 0) {
			btnContinue.setVisibility(View.VISIBLE);
		} else {
			btnContinue.setVisibility(View.GONE);
		}

		MenuSound.getInstance().onInit(this, R.raw.menu_loop);
		MenuSound.getInstance().onStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		((BackgroundCityView) findViewById(R.id.bgn_city)).onGfxHidden();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Framework.getInstance().hideSystemUI(this);
		final BackgroundCityView bgView = (BackgroundCityView) findViewById(R.id.bgn_city);
		final MenuHorizontalScrollView hsView = (MenuHorizontalScrollView) findViewById(R.id.menu_igm_scroller);
		// Runs on the Timer's thread, so the scroller is redrawn with postInvalidate, and the
		// animation only steps while the background is visible.
		TimerTask updateTask = new TimerTask() {
            @Override
            public void run() {
           	if(hsView.getVisibility()==View.VISIBLE){
           		hsView.postInvalidate();
           	}
           	if(bgView.getVisibility()==View.VISIBLE){
        		animController.nextStep();
           	}
           }
        };
		// Both views are registered with the inherited animController on each resume; the task
		// first fires after 40 ms and then every 40 ms, about 25 times a second.
		animController.register(bgView);
		animController.register(hsView);
		timer = new Timer();
		timer.scheduleAtFixedRate(updateTask, 40, 40);	
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	private boolean hasFacebook() {
		return Configuration.getFeature(CONFIG_FACEBOOK) != null;
	}
	
	/**
	 * Screen buttons yield an intent that is opened with transitions and sets stopForcedByUser;
	 * the buy and social buttons act at once and leave the flag untouched, and a view with no id
	 * is only logged.
	 */
	public void onButtonClick(View view) {
		Intent intent = null;

		switch (view.getId()) {
			case R.id.button_start:
				//Go to Difficulty list
				intent = new Intent(this, DifficultySelectStartGameActivity.class);
				break;
			case R.id.button_continue:
				intent = new Intent(this, LoadMenuActivity.class);
				break;
			case R.id.button_options:
				intent = new Intent(this, OptionsActivity.class);
				break;
			case R.id.button_achievements:
				intent = new Intent(this, AchievementMenuActivity.class);
				break;
			case R.id.button_help:
				intent = new Intent(this, HelpMenuActivity.class);
				break;
			case R.id.button_buy_now:
				InAppBilling.getInstance().requestPurchase("com.hg.cyberlords.remove_ads");
				break;

			case R.id.button_facebook:
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.example/gamestudio")));
				break;

			case R.id.button_instgram:
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.example/gamestudio/")));
				break;

			case R.id.button_twitter:
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.example/gamestudio")));
				break;

			case R.id.button_twitch:
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.twitch.example/gamestudio")));
				break;

			case R.id.button_youtube:
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.example/user/gamestudio")));
				break;
			case View.NO_ID:
				Log.i("Cyberlords", "btn_UNKNOWN");
				break;
			default:
				break;
		};

		if (intent != null) {
			Main.startActivityWithTransition(intent, R.anim.activity_enter, R.anim.activity_exit);
			stopForcedByUser = true;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Volume and other keys go to the parent; menu opens options the same way as the options
		// button and back quits, and both of these return true so the key counts as handled.
		switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				return super.onKeyDown(keyCode, event);

			case KeyEvent.KEYCODE_MENU:
				Main.startActivityWithTransition(new Intent(this, OptionsActivity.class), R.anim.activity_enter, R.anim.activity_exit);
				stopForcedByUser = true;
				break;

			case KeyEvent.KEYCODE_BACK:
				onBack();
				break;

			default:
				return super.onKeyDown(keyCode, event);
		}

		return true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		InAppBilling.getInstance().unregisterObserver(iapObserver);
	}

	/**
	 * Hides the buy button after a successful remove-ads purchase; other products and failed
	 * purchases change nothing.
	 */
	InAppBilling.IapCallbackObserver iapObserver = new InAppBilling.IapCallbackObserver() {
		@Override
		public void onBuySuccess(final String product) {
			if ("com.hg.cyberlords.remove_ads".equals(product)) {
				final View btnBuyNow = findViewById(R.id.button_buy_now);

				if (btnBuyNow != null) {
					btnBuyNow.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void onBuyFailed(final String product) {
		}
	};

	/**
	 * Stops the menu music, finishes this screen, then passes this process's id to Utils.kill.
	 */
	public void onBack() {
		MenuSound.getInstance().onDestroy(this);
		finish();
		Utils.kill(android.os.Process.myPid());
	}

	/**
	 * The menu music is started again each time the window gets focus back.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (hasFocus) {
			MenuSound.getInstance().onStart(this);
		}
	}
}
