/*
 * Runs the game's main loop and system-level state machine on top of the MIDlet layer: startApp
 * sizes everything from screen density, initialize resets all static state and starts a fade whose
 * command starts a LoadingThread, and run then loops frame by frame. Each frame padFrameTime paces
 * timing, maintainSystemState picks a systemState from the pending user message, loading thread,
 * pause, fade, menu and resource flags, and that state decides what run advances, what paint draws
 * and which input handler forwards to Game. Commands are ints whose high nibble selects a target,
 * so fades, timeouts and finished loads all pass through handleCommand. Errors and log lines go to
 * a shared console Vector that the console state draws, and options are cached in a byte array
 * backed by SharedPreferences.
 */
package com.hg.cyberlords;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.hg.android.CoreTypes.NSDictionary;
import com.hg.cyberlords.canvas.AndroidCanvas;
import com.hg.cyberlords.conf.Config;
import com.hg.cyberlords.game.DrawFunctions;
import com.hg.cyberlords.game.Game;
import com.hg.cyberlords.game.GameDesignDialogs;
import com.hg.cyberlords.game.GameDesignEvents;
import com.hg.cyberlords.game.GameDesignQuests;
import com.hg.cyberlords.game.MenuImpl;
import com.hg.cyberlords.game.Pointer;
import com.hg.cyberlords.game.SaveGameManager;
import com.hg.cyberlords.menu.DecisionMaker;
import com.hg.cyberlords.sound.Sound;
import com.hg.cyberlords.util.Gfx;
import com.hg.cyberlords.util.InAppBilling;
import com.hg.cyberlords.util.KeyHandler;
import com.hg.cyberlords.util.Language;
import com.hg.framework.FrameworkWrapper;
import com.hg.framework.listener.IAdBackendListener;
import com.hg.framework.manager.AdError;
import com.hg.framework.manager.AdManager;
import com.hg.j2me.J2MEActivity;
import com.hg.j2me.lcdui.Canvas;
import com.hg.j2me.lcdui.Display;
import com.hg.j2me.lcdui.Font;
import com.hg.j2me.lcdui.Graphics;
import com.hg.j2me.lcdui.Image;
import com.hg.j2me.midlet.MIDlet;

import java.lang.reflect.Method;
import java.util.Vector;

public class HG extends MIDlet {

	/**
	 * Commands carry their target in the high nibble (cmd & 0xF000) and a 12-bit argument in the
	 * low bits, which handleCommand splits apart. SET_MENU and PUSH_MENU have no case there and
	 * reach Game.onCommand.
	 */
	public final static int CMD_TARGET_SYSTEM = 0x1000;
	public final static int CMD_TARGET_LOADING = 0x2000;
	public final static int CMD_TARGET_STATE = 0x3000;
	public final static int CMD_TARGET_SET_MENU = 0x4000;
	public final static int CMD_TARGET_PUSH_MENU = 0x5000;
	/**
	 * 0x1000 | 0x801 = 0x1801: target SYSTEM, with its own case in handleCommand that drops the
	 * splash image and calls Game.onStartApplication.
	 */
	public final static int CMD_AFTER_APP_LOADING = CMD_TARGET_SYSTEM | 0x801;

	/**
	 * The fade values double as the per-frame step: run adds fadeState to fadeStep, so fading out
	 * counts up and fading in counts down.
	 */
	public static final int SCREEN_FADE_DISABLED = 0;
	public static final int SCREEN_FADE_IN = -1;
	public static final int SCREEN_FADE_OUT = 1;

	/**
	 * Set by the constructor; the static handlers use it for resumeApp, destroyApp and the billing
	 * observer.
	 */
	public static HG instance;
	public static boolean paused;
	private static boolean pausedSplash;
	
	/**
	 * Stops startApp from running twice, and the run loop ends once destroyApp clears it.
	 */
	private static boolean alive;

	private static long lastPaintCall;

	public static int helpState = -1;

	private static String[] errorMessage;
	/**
	 * Shared log buffer: handleError and the log methods append wrapped lines, the console screen
	 * draws them, and key 19 in the console empties it.
	 */
	private static Vector console = new Vector();

	/**
	 * Becomes true once LoadingThread has loaded the one-time resources; until then setPause does
	 * nothing and maintainSystemState never picks the game state.
	 */
	public static boolean baseResourcesAvailable;
	
	/**
	 * Non-null from load until the run loop sees that the thread has finished; while set,
	 * maintainSystemState forces the loading state.
	 */
	private static LoadingThread loadingThread;
	private static Image currentSplash;

	private static final int SYSTEM_STATE_UNKNOWN = -1;

	private static final int SYSTEM_STATE_GAME = 0;

	private static final int SYSTEM_STATE_MENU = 1;

	private static final int SYSTEM_STATE_PAUSED = 2;

	private static final int SYSTEM_STATE_FADING = 3;

	private static final int SYSTEM_STATE_ERROR = 4;

	private static final int SYSTEM_STATE_LOADING = 5;

	private static final int SYSTEM_STATE_CONSOLE = 6;

	private static final int SYSTEM_STATE_DIA_SHOW = 7;

	private static final int SYSTEM_STATE_SPLASH = 8;

	private static final int SYSTEM_STATE_USER_NOTIFY = 9;

	/**
	 * Selects the branch that run, paint and the input handlers take. SYSTEM_STATE_UNKNOWN makes
	 * maintainSystemState choose again on the next frame, and no repaint is requested while it
	 * stays unknown.
	 */
	private static int systemState = SYSTEM_STATE_UNKNOWN;

	/**
	 * Milliseconds left before timeoutCommand runs; 0 means none is pending. run lowers it by a
	 * fixed 25 per game-state frame, not by the measured delay.
	 */
	private static int timeout;

	private static int timeoutCommand;

	/**
	 * Vertical console offset in pixels, kept between 0 (first line at y 10) and a negative
	 * minimum that leaves the last line near mid-screen.
	 */
	private static int errorScrolling;

	/**
	 * Game-level state passed to Game.onEnter and Game.onLeave; the splash screen also uses it as
	 * a Gfx color index.
	 */
	private static int state = -1;

	/**
	 * Milliseconds of unpaused running, summed from CURRENT_DELAY each frame.
	 */
	public static int NOW;

	/**
	 * Measured length of the last frame in milliseconds, capped at 75 and set to 0 while paused.
	 */
	public static int CURRENT_DELAY;

	private static byte fadeState = SCREEN_FADE_DISABLED;

	/**
	 * Command and parameter run when the fade-out passes fadeMax or is skipped.
	 */
	private static int fadeCommand = -1;

	private static int fadeParameter = -1;

	private static int fadeType = 0;

	private static int fadeStep = 0;

	/**
	 * Step count returned by Game.initFade for the current fade direction.
	 */
	private static int fadeMax = 0;

	private static Canvas canvas;

	private static Throwable error;

	/**
	 * Set before canvas.repaint and cleared at the end of paint; if it is still set after repaint
	 * returns, the run loop hands itself to callSerially instead of spinning.
	 */
	private static boolean requestDraw;
	private static int[] profilerTimes;
	private static int profilerPtr;
	private static int profilerMax;
	private static int profilerAvg;

	private static boolean profilerEnabled;
	/**
	 * A menuTop of -1 means no menu, which keeps maintainSystemState out of the menu state;
	 * setState empties the stack.
	 */
	private static Menu[] menuStack = new Menu[2];

	private static byte menuBottom = -1;
	private static byte menuTop = -1;

	private static String[] userMsg = null;
	private static int userMsgID = -1;
	private static boolean userMsgIsCritical = false;
	private static boolean userMsgIsClickable = false;

	/**
	 * Digits typed on the pause screen, one hex nibble each; reset whenever the game is paused.
	 */
	private static long cheatCode;

	/**
	 * Lazily built cache of 11 option bytes, indexed as optionsMapping; getOption fills it from
	 * SharedPreferences or from defaults.
	 */
	private static byte[] options = null;
	private static byte[] optionsBackup = null;

	/**
	 * Preference keys by option index; only indices 4, 5, 6, 8 and 10 are read from preferences
	 * here, and only 4, 5, 6 and 8 are written.
	 */
	private static final String[] optionsMapping = { "SoundOff", "SwitchMusic", "SwitchSound", "SwitchSoundMusic",
			"VolumeMusic", "VolumeSound", "Vibration", "Backlight", "Language", "Tutorial", "AdsOff" };

	private static int defaultCanvasWidth = 0;
	private static int defaultCanvasHeight = 0;

	ImageView mFailOver = null;

	/**
	 * Start of the current frame; padFrameTime measures against it and then resets it.
	 */
	long startTime = System.currentTimeMillis();
	long endTime = System.currentTimeMillis();

	/**
	 * Registered only while ads are shown; a successful remove-ads purchase disposes the ad
	 * manager and removes its view.
	 */
	InAppBilling.IapCallbackObserver iapObserver = new InAppBilling.IapCallbackObserver() {
		@Override
		public void onBuySuccess(String itemId) {
			if ("com.hg.cyberlords.remove_ads".equals(itemId)) {
				AdManager.dispose("MyAds");
				// remove the ad container on the UI thread
				Main.getInstance().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The activity or the ad view may be gone by the time the runnable runs,
						// so either one missing skips the removal.
						if (J2MEActivity.getInstance() != null) {
							View ad = J2MEActivity.getInstance().findViewById(R.id.ad);
							if (ad != null) {
								ad.setVisibility(View.GONE);
								((ViewGroup) ad.getParent()).removeView(ad);
							}
						}
					}
				});
			}
		}

		@Override
		public void onBuyFailed(String itemId) {
			// Stops the animation that onPressRemoveAdButton started.
			AdManager.stopRemoveAdButtonAnimation("MyAds", true);
		}
	};

	IAdBackendListener mAdBackendListener = new IAdBackendListener() {
		@Override
		public void onPressRemoveAdButton(String id) {
			// The button animates until iapObserver reports success or failure for the purchase
			// requested next.
			AdManager.startRemoveAdButtonAnimation("MyAds");
			InAppBilling.getInstance().requestPurchase("com.hg.cyberlords.remove_ads");
		}

		@Override
		public void onDismissAd(String id) {
		}

		@Override
		public void onLeaveApplication(String id) {
		}

		@Override
		public void onPresentAd(String id) {
		}

		@Override
		public void onRequestAdFailure(String id, AdError adError) {
		}

		@Override
		public void onRequestAdSuccess(String id) {
		}
	};

	/**
	 * Only publishes the instance; startApp does the setup.
	 */
	public HG() {
		alive = false;
		instance = this;
	}
		
	/**
	 * Runs one load off the main loop: paint polls progress for the loading screen, and the run
	 * loop executes command once the thread has died.
	 */
	private static class LoadingThread extends Thread {

		/**
		 * Written by updateLoadingProgress and set to 100 when the work in run is done.
		 */
		protected int progress = 0;
		protected int command;
		protected int loader;
		protected int parameter;

		protected LoadingThread(int loader, int parameter, int command) {
			this.loader = loader;
			this.parameter = parameter;
			this.command = command;
			System.out.println("LoadingThread, loading:"+loader);
		}

		@Override
		public void run() {
			try {
				// loading making caches of gfx_t and string tables
				if (Game.requestedApplicationLoadResources) {
					// This block runs only on the first request; clearing the flag at its end
					// sends later loads straight to Game.onLoad.
					KeyHandler.init();
					Language.init();
					Gfx.readGraphicsTable("/c");
					Gfx.readGraphicsTable("/f");
					GameDesignQuests.initBigVersion();
					GameDesignDialogs.initBigVersion();
					GameDesignEvents.initBigVersion();
					
					SaveGameManager.saveGameTime = new int[4];
					SaveGameManager.saveGameArea = new int[4];
					SaveGameManager.loadAvailable();
					SaveGameManager.loadAchievements();
					
					MenuImpl.backgroundVehicles = new Vector[3];
					for(int i=0; i < 3; i++) {
						MenuImpl.backgroundVehicles[i] = new Vector();
					}
					// A full-size background buffer image is created only when Config.SCALE is at
					// most 1.
					if (Config.SCALE <= 1) {
						Game.useBackgroundBuffer = true;
						DrawFunctions.updateBackgroundMapSize();
						DrawFunctions.backgroundImg = Image.createImage(DrawFunctions.backgroundMapMaxWidth, DrawFunctions.backgroundMapMaxHeight);
						DrawFunctions.backgroundG = DrawFunctions.backgroundImg.getGraphics();				
					}						
					baseResourcesAvailable = true;
					Game.requestedApplicationLoadResources = false;
				}
				logMessage("Loading: Game.onLoad");
				// Game.onLoad may replace the follow-up command; a return of -1 keeps the one
				// given to the constructor.
				int ret = Game.onLoad(loader, parameter);
				if (ret != -1) {
					command = ret;
				}
					
				logMessage("Loading: Gfx.loadImages");
				Gfx.loadImages(true);
				logMessage("Loading: Sound.loadSounds");
				Sound.loadSounds();
				logMessage("Loading: Language.updateGroups");
				Language.updateGroups();
				progress = 100;
				// Gives the run loop time to paint the full progress bar before onLoadingFinished.
				HG.sleep(200L);
				Game.onLoadingFinished(loader, parameter);
				System.gc();
			} catch (Throwable e) {
				// With command -1, handleCommand does nothing when the run loop picks up the
				// finished thread, so no follow-up state is entered.
				command = -1;
				logError(e.getMessage());
				handleError(e, "LoadingThread.run");
			}
		}
	}

	/**
	 * Makes maintainSystemState choose the state afresh on the next frame.
	 */
	public static void clearSystemState() {
		systemState = SYSTEM_STATE_UNKNOWN;
	}

	/**
	 * Returns one cached option byte, loading the cache on first use. Index must be 0 to 10;
	 * unlisted indices stay 0, and index 9 reads back as -1 because 0xFF is stored as a byte.
	 */
	public static byte getOption(int option, Context context) {

		// A null context cannot reach preferences, so the defaults below are used instead.
		if((options == null) && (context != null)) {

			SharedPreferences prefs = context.getSharedPreferences("CyberlordsSettings", context.MODE_PRIVATE);
			if (prefs != null)  {
				options = new byte[11];

				options[9] = (byte) 0xFF;
				options[8] = (byte) prefs.getInt(optionsMapping[8], 1);
				options[4] = (byte) prefs.getInt(optionsMapping[4], 50);
				options[5] = (byte) prefs.getInt(optionsMapping[5], 50);				

				// Vibration stays 0 on devices without support, whatever was stored.
				if (FrameworkWrapper.isVibraSupported()) {
					options[6] = (byte) prefs.getInt(optionsMapping[6], 1);
				} else {
					options[6] = 0;
				}

				options[10] = (byte) prefs.getInt(optionsMapping[10], 0);

			}
		}

		// Reached when context is null or getSharedPreferences returned null; the defaults match
		// the preference fallbacks above.
		if (options == null) {
			setDefaultOptions();
		}

		return options[option];
	}

	private static void setDefaultOptions() {
		options = new byte[11];
		options[9] = (byte) 0xFF;
		options[8] = 1;
		options[4] = 50;
		options[5] = 50;				
		if (FrameworkWrapper.isVibraSupported()) {
			options[6] = 1;
		} else {
			options[6] = 0;
		}
		
		options[10] = 0;		
	}

	/**
	 * Calls getOption first so the write below has an array. Values are cast to byte, so anything
	 * outside -128..127 wraps.
	 */
	public static void setOption(int option, int value, Context context) {

		if (options == null) {
			getOption(option, context);
		}

		// Vibration cannot be turned on without device support; the request is stored as 0.
		if (option == 6) {
			if (!FrameworkWrapper.isVibraSupported()) {
				options[option] = 0;
				return;
			}
		}
		options[option] = (byte) value;
	}

	/**
	 * Saves language, both volumes and vibration under their optionsMapping keys with a
	 * synchronous commit; with no cache there is nothing to write.
	 */
	public static void writeOptions(Context context) {
		if(options == null) {
			return;
		}
		
		SharedPreferences.Editor editor = context.getSharedPreferences("CyberlordsSettings", context.MODE_PRIVATE).edit();

		editor.putInt(optionsMapping[8], options[8]);
		editor.putInt(optionsMapping[4],options[4]);
		editor.putInt(optionsMapping[5], options[5]);
		editor.putInt(optionsMapping[6], options[6]);
		editor.commit();
	}

	/**
	 * Copies the whole option cache into optionsBackup, allocating it on first use; options must
	 * already be loaded.
	 */
	public static void backupOptions() {

		if (optionsBackup == null) {
			optionsBackup = new byte[11];
		}

		System.arraycopy(options, 0, optionsBackup, 0, options.length);
	}

	/**
	 * True when DecisionMaker reports hasPsxKeys; initialize then routes touchpad events as
	 * pointer events.
	 */
	public static boolean isSonyXperiaPlayDevice() {
		return DecisionMaker.getInstance().hasPsxKeys();
	}

	public static boolean isPaused() {
		return paused;
	}

	/**
	 * Does nothing before base resources load or when the pause flag already matches, so mute and
	 * resume are never doubled.
	 */
	public static void setPause(boolean paused) {
		if (!baseResourcesAvailable) {
			return;
		}

		if (HG.paused != paused) {
			HG.paused = paused;

			if (paused) {
				// Clearing systemState lets maintainSystemState switch to the pause screen on the
				// next frame.
				systemState = SYSTEM_STATE_UNKNOWN;
				Sound.mute();

				// Releasing keys and clearing the cheat digits keeps input from before the pause
				// from carrying over.
				KeyHandler.releaseAllKeys();

				cheatCode = 0;

			} else {
				Sound.resume();
			}
		}
	}

	public static int getState() {
		return state;
	}

	/**
	 * Game.onLeave gets (old, new) and Game.onEnter gets (new, old); menus are dropped between the
	 * two calls so the new state starts with none.
	 */
	public static void setState(int newState) {
		int oldState = state;
		state = newState;

		Game.onLeave(oldState, state);

		for (int i = menuStack.length; --i >= 0;) {
			menuStack[i] = null;
		}
		menuBottom = -1;
		menuTop = -1;

		Game.onEnter(newState, oldState);

		systemState = SYSTEM_STATE_UNKNOWN;
	}

	/**
	 * paint and run pick up the thread's progress and result; the cleared systemState sends the
	 * next frame into the loading state.
	 */
	public static void load(int loadingGraphic, int parameter, int afterLoadingState) {
		loadingThread = new LoadingThread(loadingGraphic, parameter, afterLoadingState);
		loadingThread.start();
		systemState = SYSTEM_STATE_UNKNOWN;
	}

	/**
	 * Yields so the loop thread gets a chance to paint the new value.
	 */
	public static void updateLoadingProgress(int progress) {
		if (loadingThread != null) {
			loadingThread.progress = progress;
			Thread.yield();
		}
	}

	/**
	 * Example: 0x2003 splits into target 0x2000 and param 3 and starts load(3, parameter, -1);
	 * 4100 is 0x1004, a system command that ends the app. Exceptions from any target are logged to
	 * the console rather than thrown.
	 */
	public static void handleCommand(int cmd, int parameter) {
		if (cmd == -1) {
			// no command
			return;
		}
		int target = cmd & 0xF000;
		int param = cmd & 0xFFF;
		try {
			switch (target) {
			case CMD_TARGET_SYSTEM:
				switch (cmd) {
				case CMD_AFTER_APP_LOADING:
					currentSplash = null;
					Game.onStartApplication();
					break;
				case 4100:
					instance.destroyApp(false);
					break;
				}
				break;
			case CMD_TARGET_LOADING:
				load(param, parameter, -1);
				break;
			case CMD_TARGET_STATE:
				setState(param);
				break;
			default:
				Game.onCommand(cmd, parameter);
				break;
			}
		} catch (Throwable e) {
			handleError(e, "HG.handleCommand(0x" + Integer.toHexString(cmd) + ", " + parameter + ")");
		}
	}

	/**
	 * Forwarded only in the game state; otherwise reports not handled.
	 */
	public static boolean handleControlModeChanged(int oldMode, int mode) {
		if (systemState != SYSTEM_STATE_GAME) {
			return false;
		}

		// tell menu system
		return Game.onControlModeChanged(mode, oldMode);
	}

	/**
	 * Routes one key press by systemState and returns whether it was consumed.
	 */
	public static boolean handleKeyPress(int keyCode, boolean repeated, boolean pushed) {
		// holding key 20 opens the console
		if (systemState != SYSTEM_STATE_CONSOLE && keyCode == 20) {
			// Key 20 opens the console from any other state once it has been held over 1000 ms or
			// auto-repeats.
			if (KeyHandler.getKeyPressTime(20) > 1000 || repeated) {
				systemState = SYSTEM_STATE_CONSOLE;
				return true;
			}
		}
		boolean consumed = false;
		try {
			switch (systemState) {
			case SYSTEM_STATE_GAME:
				consumed = Game.onKeyPressed(keyCode, repeated, pushed);
				break;
			case SYSTEM_STATE_PAUSED:
				switch (keyCode) {
				// These four keys leave the pause screen through resumeApp.
				case 1:
				case 20:
				case 19:
				case 6:					
					instance.resumeApp();
					consumed = true;
					break;
				default:
					// Releasing digit keys 9..18 appends keyCode - 9 as a hex nibble: three
					// releases of key 18 build 0x999, which opens the console unless
					// Game.onCheatCode accepts the code and unpauses first.
					if (!pushed && keyCode >= 9 && keyCode <= 18) {
						cheatCode = (cheatCode << 4) | (keyCode - 9);
						if (Game.onCheatCode(cheatCode)) {
							setPause(false);
						} else if ((int) cheatCode == 0x999) {
							systemState = SYSTEM_STATE_CONSOLE;
							cheatCode = 0;
						}
					}
				}
				break;
			case SYSTEM_STATE_ERROR:
			case SYSTEM_STATE_CONSOLE:
				switch (keyCode) {
				// Either key leaves the console or error screen and drops the stored error;
				// maintainSystemState then picks the next state.
				case 6:
				case 20:
					systemState = SYSTEM_STATE_UNKNOWN;
					errorMessage = null;
					error = null;
					consumed = true;
					break;
				case 5:
					// Scroll limit example: 40 lines of height 20 on a 480 px screen give min =
					// -800 + 240 = -560. A repeated key jumps to the limit; a single press moves
					// one pixel.
					int min = -console.size() * Font.getDefaultFont().getHeight() + Gfx.canvasHeight / 2;
					if (repeated) {
						errorScrolling = min;
					} else if (--errorScrolling < min) {
						errorScrolling = min;
					}
					break;
				case 10:
					System.gc();
					break;
				case 19:
					if (systemState == SYSTEM_STATE_CONSOLE) {
						console.removeAllElements();
						errorScrolling = 0;
					}
					break;
				case 2:
					// Scrolling back up stops at 0, where the first line sits at y 10.
					if (repeated) {
						errorScrolling = 0;
					} else if (++errorScrolling > 0) {
						errorScrolling = 0;
					}
					break;
				}
				break;
			case SYSTEM_STATE_FADING:
				// Releasing key 0 skips the fade: a pending fade-out still runs its command, but
				// the fade-in is dropped and onScreenFadeFinished fires at once.
				if (keyCode == 0 && !pushed) {
					if (fadeState == SCREEN_FADE_OUT) {
						handleCommand(fadeCommand, fadeParameter);
					}
					fadeState = SCREEN_FADE_DISABLED;
					Game.onScreenFadeFinished(fadeType);
					consumed = true;
				}
				break;
			case SYSTEM_STATE_DIA_SHOW:
				// Key presses are reported unconsumed in this state.
				return false;
			case SYSTEM_STATE_SPLASH: {
				if (keyCode == 0) {
					// Clears the pending timeout.
					timeout = 0;
				}
				break;
			}
			case SYSTEM_STATE_USER_NOTIFY: {
				if (keyCode == 0) {
					// If the message was set with canBeOverridden true, key 0 ends the app through
					// command 4100; otherwise it closes the message only when it is clickable.
					if (userMsgIsCritical) {
						handleCommand(4100, 0);
					} else {
						if (userMsgIsClickable) {
							resetUserMessage();
						}
					}
				}
				break;
			}
			default:
				break;
			}
		} catch (Throwable e) {
			handleError(e, "HG.handleKeyPress(" + keyCode + ", " + pushed + ")");
		}
		return consumed;
	}

	/**
	 * Releases reach the game only in the game state.
	 */
	public static boolean handleKeyRelease(int keyCode) {
		boolean consumed = false;
		try {
			switch (systemState) {
			case SYSTEM_STATE_GAME:
				consumed = Game.onKeyReleased(keyCode);
				break;
			default:
				break;
			}
		} catch (Throwable e) {
			handleError(e, "HG.handleKeyRelease(" + keyCode + ")");
		}
		return consumed;
	}

	/**
	 * States without their own case, such as menu, loading and dialog show, report the press as
	 * consumed without acting on it.
	 */
	public static boolean handlePointerPressed(int x, int y, boolean press, boolean longClick) {
		boolean result = false;
		try {
			switch (systemState) {
			case SYSTEM_STATE_GAME:
				result = Game.onPointerPressed(x, y, press, longClick);
				break;
			case SYSTEM_STATE_CONSOLE:
				break;
			case SYSTEM_STATE_PAUSED:
				if (Game.onPointerPressedPause(x, y, press)) {
					result = true;
				}
				break;
			case SYSTEM_STATE_ERROR:
				break;
			case SYSTEM_STATE_FADING:
				// Only the press event skips the fade, just as key 0 does.
				if (!press)
					break;
				if (fadeState == SCREEN_FADE_OUT) {
					handleCommand(fadeCommand, fadeParameter);
				}
				fadeState = SCREEN_FADE_DISABLED;
				Game.onScreenFadeFinished(fadeType);
				result = true;
				break;

			case SYSTEM_STATE_SPLASH: {
				if (!press)
					break;
				timeout = 0;
				result = true;
				break;
			}
			case SYSTEM_STATE_USER_NOTIFY: {
				// Unlike the fade and splash cases, this reacts without checking press.
				if (userMsgIsCritical) {
					handleCommand(4100, 0);
				} else {
					if (userMsgIsClickable) {
						resetUserMessage();
					}
				}
				break;
			}

			default:
				result = true;
				break;
			}
		} catch (Throwable e) {
			handleError(e, "HG.handlePointerPressed(" + x + ", " + y + ", " + press + ")");
		}
		return result;
	}

	/**
	 * In the console and error states a move scrolls the text, clamped to the same range as key
	 * scrolling.
	 */
	public static boolean handlePointerMove(int x, int y, int deltaX, int deltaY) {
		boolean result = false;
		try {
			if (systemState == SYSTEM_STATE_GAME) {
			result = Game.onPointerMove(x, y, deltaX, deltaY);
			} else if (systemState == SYSTEM_STATE_ERROR || systemState == SYSTEM_STATE_CONSOLE) {
				int min = -console.size() * Font.getDefaultFont().getHeight() + Gfx.canvasHeight / 2;
				errorScrolling += (y-deltaY);
				if (errorScrolling > 0) {
					errorScrolling = 0;
				}
				if (errorScrolling < min) {
					errorScrolling = min;
				}
			} else if (systemState == SYSTEM_STATE_PAUSED) {
				result = Game.onPointerMovePause(x, y, deltaX, deltaY);
			}
		} catch (Throwable e) {
			handleError(e, "HG.handlePointerMove(" + x + ", " + y + ", " + deltaX + ", " + deltaY + ")");
		}
		return result;
	}

	public static boolean handlePointerHold(int x, int y) {
		boolean result = false;
		try {
			if (systemState == SYSTEM_STATE_GAME) {
				result = Game.onPointerHold(x, y);
			}
		} catch (Throwable e) {
			handleError(e, "HG.handlePointerHold(" + x + ", " + y + ")");
		}
		return result;
	}

	public static void handlePointerReleased(int x, int y) {
		try {
			switch (systemState) {
			case SYSTEM_STATE_GAME:
				Game.onPointerReleased(x, y);
				break;
			case SYSTEM_STATE_PAUSED:
				Game.onPointerReleasedPause(x, y);
				break;
			}
		} catch (Throwable e) {
			handleError(e, "HG.handlePointerReleased(" + x + ", " + y + ")");
		}
	}

	public static void handleJoystickRelease(int keyCode, float strengthX, float strengthY) {
	}

	public static void handleJoystickPress(int keyCode, float strengthX, float strengthY) {
	}

	/**
	 * Only the start coordinates are passed to the game.
	 */
	public static void handleJoystickMove(int keyCode, float fromX, float fromY, float toX, float toY) {
		Game.moveByJoystick(fromX, fromY);
	}

	/**
	 * Keeps the quick menu anchored to the new bottom edge.
	 */
	public static void handleSizeChanged(int width, int height) {
		Gfx.canvasWidth = width;
		Gfx.canvasHeight = height;
		if (Game.qmenu != null) {
			Game.qmenu.y = Gfx.canvasHeight;
		}
	}

	/**
	 * Adds an 'X' line, which the console draws in dark red; wrapped lines after the first carry
	 * no prefix and are drawn indented. A null msg leaves out the location.
	 */
	public static void handleError(Throwable t, String msg) {
		String txt = (msg == null ? "X " : ("X Exception in: " + msg + "\n")) + t.toString();
		String[] lines = Language.breakLines(txt, Font.getDefaultFont(), Gfx.canvasWidth - 20);
		for (int i = 0; i < lines.length; i++) {
			console.addElement(lines[i]);
		}
		System.out.println(txt);
	}

	/**
	 * The one-letter prefixes M, W and E select the console colors white, orange and red.
	 */
	public static void logMessage(String msg) {
		System.out.println(msg);
		String[] lines = Language.breakLines("M " + msg, Font.getDefaultFont(), Gfx.canvasWidth - 20);
		for (int i = 0; i < lines.length; i++) {
			console.addElement(lines[i]);
		}
	}

	public static void logWarning(String msg) {
		System.out.println(msg);
		String[] lines = Language.breakLines("W " + msg, Font.getDefaultFont(), Gfx.canvasWidth - 20);
		for (int i = 0; i < lines.length; i++) {
			console.addElement(lines[i]);
		}
	}

	public static void logError(String msg) {
		System.out.println(msg);
		String[] lines = Language.breakLines("E " + msg, Font.getDefaultFont(), Gfx.canvasWidth - 20);
		for (int i = 0; i < lines.length; i++) {
			console.addElement(lines[i]);
		}
	}

	/**
	 * An interrupted sleep is logged to the console instead of propagating.
	 */
	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (Exception e) {
			handleError(e, null);
		}
	}

	/**
	 * Arms the single timeout slot only when it is free and returns false if one is already
	 * pending; the command later runs with parameter 0.
	 */
	public static boolean registerTimeout(int delay, int cmd) {
		if (timeout == 0) {
			timeout = delay;
			timeoutCommand = cmd;
			return true;
		}
		return false;
	}

	public static void fadeScreen(int type, int command) {
		fadeScreen(type, command, -1);
	}

	/**
	 * Starts a fade-out from step 0; the command runs once fadeStep passes fadeMax, and
	 * Game.initFade(type, -1) then sets up the fade-in.
	 */
	public static void fadeScreen(int type, int command, int parameter) {
		fadeType = type;
		fadeCommand = command;
		fadeParameter = parameter;
		fadeState = SCREEN_FADE_OUT;
		fadeMax = Game.initFade(type, 1);
		fadeStep = 0;
		systemState = SYSTEM_STATE_UNKNOWN;
	}

	/**
	 * Draws according to systemState; nothing is drawn in the unknown state, and exceptions are
	 * logged so that requestDraw is still cleared.
	 */
	public static void paint(Graphics g) {
		try {
			switch (systemState) {
			case SYSTEM_STATE_GAME:
			case SYSTEM_STATE_MENU:
			case SYSTEM_STATE_FADING:
			case SYSTEM_STATE_DIA_SHOW:
				paintScreen(g);
				break;
			case SYSTEM_STATE_PAUSED:
				Game.drawPauseScreen(g);
				break;
			case SYSTEM_STATE_LOADING:
				if (loadingThread != null) {
					Game.drawLoadingScreen(g, loadingThread.loader, loadingThread.progress);
				}
				break;
			case SYSTEM_STATE_SPLASH: {
				if (currentSplash != null) {
					Gfx.clearScreen(g, Gfx.getColor(state));
					g.drawImage(currentSplash, Gfx.canvasWidth/2, Gfx.canvasHeight/2, Graphics.HCENTER | Graphics.VCENTER);
				}
				break;
			}
			case SYSTEM_STATE_CONSOLE: {
				Gfx.clearScreen(g, 0x000000);

				// Lines start at errorScrolling + 10; lines above the top are skipped but still
				// advance y, and drawing stops once y passes the bottom.
				int h = Font.getDefaultFont().getHeight(), y = errorScrolling + 10;
				for (int i = 0, color = 0xFFFFFF; i < console.size(); ++i) {
					if (y > 0) {
						String msg = console.elementAt(i).toString();
						int x = 20;
						// color carries over between lines, so a line without a known prefix keeps
						// the previous line's color and is indented at 20 instead of 10.
						switch (msg.charAt(0)) {
						case 'X':
							color = 0xA00000;
							x = 10;
							break;
						case 'E':
							color = 0xFF0000;
							x = 10;
							break;
						case 'W':
							color = 0xFF8000;
							x = 10;
							break;
						case 'M':
							color = 0xFFFFFF;
							x = 10;
							break;
						}
						Gfx.drawString(g, x, y, msg, color);
					}
					y += h;
					if (y > Gfx.canvasHeight) {
						break;
					}
				}

				g.resetClip();
			}
			break;
			case SYSTEM_STATE_USER_NOTIFY:
				drawUserMessage(g);
				break;
			default:
				break;
			}
		} catch (Throwable e) {
			handleError(e, "HG.paint()");
		}
		requestDraw = false;
	}

	/**
	 * Zoom grows from 1 at step 0: with fadeMax 20, step 10 gives 10 / 5 + 1 = 3. Only the game
	 * screen is scaled; save and restore leave the please-wait and fade overlays unscaled.
	 */
	public static void paintScreen(Graphics g) {
		if (fadeState != SCREEN_FADE_DISABLED) {
			float zoom = fadeStep * 1.0f / (fadeMax * 0.25f) + 1;
			g.getCanvas().save();
			g.getCanvas().scale(zoom,zoom,Gfx.canvasWidth / 2,Gfx.canvasHeight / 2);
		}

		// draw the game screen
		if (Gfx.images != null) {
			Game.drawGameScreen(g);
		}

		// end of the main canvas
		if (fadeState != SCREEN_FADE_DISABLED) {
			g.getCanvas().restore();
		}

		if (SaveGameManager.showLoadingProcess) {
			DrawFunctions.drawPleaseWait(g, SaveGameManager.saveGameMessage);
		}

		// screen fading
		if (fadeState != SCREEN_FADE_DISABLED) {
			Game.drawScreenFade(g, fadeType, fadeStep, fadeMax, fadeState);
		}

	}

	public static Image getSplash() {
		return currentSplash;
	}

	/**
	 * A message already shown with canBeOverridden true is kept over a new one passed with false,
	 * and its ID and clickability are restored. The text is wrapped to the screen width less 5 and
	 * the game is paused.
	 */
	public static void initUserMessage(int msg, boolean canBeOverridden, boolean canBeDismissed) {

		if (userMsgIsCritical && !canBeOverridden) {
			canBeOverridden = true;
			msg = userMsgID;
			canBeDismissed = userMsgIsClickable;
		}

		userMsgIsCritical = canBeOverridden;
		userMsgID = msg;
		userMsgIsClickable = canBeDismissed;
		userMsg = Language.breakLines(Language.get(msg), Font.getDefaultFont(), Gfx.canvasWidth - 5);
		setPause(true);
		systemState = SYSTEM_STATE_USER_NOTIFY;
	}

	/**
	 * After this, maintainSystemState no longer forces the notify state and moves to the pause
	 * screen, because initUserMessage paused the game.
	 */
	public static void resetUserMessage() {
		userMsg = null;
		userMsgID = -1;
		userMsgIsClickable = false;
	}

	public static void drawUserMessage(Graphics g) {

		Gfx.clearScreen(g, 0);

		if (userMsg != null) {
			int h = Font.getDefaultFont().getHeight();

			// Centers the block vertically: 4 lines of height 20 on a 480 px screen start at (480
			// - 80) / 2 = 200.
			int y = (Gfx.canvasHeight + ((-userMsg.length) * h)) / 2;

			for (int i = 0; i < userMsg.length; ++i) {
				Gfx.drawString(g, Gfx.canvasWidth / 2, y, userMsg[i], -1, Graphics.HCENTER | Graphics.TOP, 1,
						0xFFFFFF, 0);
				y += h;
			}
		}
	}

	/**
	 * Releases every image group, drops the quick menu and writes achievements before switching to
	 * the target activity with the reorder-to-front flag.
	 */
	public static void closeJ2MEActivity(Class clazz, boolean fromMenu) {

		InAppBilling.getInstance().unregisterObserver(HG.instance.iapObserver);

		Gfx.requestImageGroups(128, false);
		Gfx.requestImageGroups(2, false);
		Gfx.requestImageGroups(1, false);
		Gfx.requestImageGroups(32, false);
		Gfx.requestImageGroups(16, false);
		Gfx.requestImageGroups(64, false);
		Gfx.requestImageGroups(8, false);
		Gfx.requestImageGroups(4, false);
		Gfx.images = null;

		Game.qmenu = null;

		J2MEActivity currentActivity = J2MEActivity.getInstance();

		SaveGameManager.writeAchievements();

		Intent i = new Intent(currentActivity, clazz);
		i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		if (!clazz.equals(MainMenuActivity.class)) {
			// Send info to main menu to indicate that we close an ingame
			// activity (add key: "ingame_menu_activity", value : true (not
			// significant)
			i.putExtra("ingame_menu_activity", true);
		}

		Main.switchActivity(i);

		// The transition animation depends on whether the switch came from a menu.
		if (!fromMenu) {
			ReflectAPI.overridePendingTransition(currentActivity, R.anim.activity_enter, R.anim.activity_exit);
		} else {
			ReflectAPI.overridePendingTransition(currentActivity, R.anim.story_activity_enter, R.anim.activity_exit);
		}
	}

	/**
	 * Calls setProcessPositionEvents on the root view's parent by reflection; if the method is
	 * absent or anything fails, the error is logged and nothing else happens.
	 */
	private void setProcessTouchpadAsPointer(boolean set) {
		try {
			View rootView = J2MEActivity.getInstance().getWindow().getDecorView().getRootView();
			if (rootView == null)
				return;
			ViewParent container = rootView.getParent();
			if (container == null)
				return;
			Method m = container.getClass().getMethod("setProcessPositionEvents", boolean.class);
			m.invoke(container, set);	
		} catch (Exception e) {
			Log.e("Cyberlords", "Unable to set processTouchpadAsPointer: " + e.toString());
		}
	}

	/**
	 * Static fields outlive an instance, so each one is reset here before the canvas is created
	 * and the first fade starts.
	 */
	private void initialize() {

		baseResourcesAvailable = false;

		NOW = 0;
		canvas = null;
		error = null;
		errorMessage = null;
		errorScrolling = 0;
		console = new Vector();
		profilerEnabled = false;
		profilerTimes = new int[64];
		profilerPtr = 0;
		profilerMax = 0;
		profilerAvg = 0;
		loadingThread = null;
		paused = false;
		systemState = SYSTEM_STATE_UNKNOWN;
		state = -1;
		currentSplash = null;
		timeout = 0;
		timeoutCommand = -1;
		lastPaintCall = -1;
		fadeState = SCREEN_FADE_DISABLED;
		fadeCommand = -1;
		fadeType = 0;
		fadeStep = 0;
		fadeMax = 0;
		menuStack = new Menu[2];
		menuBottom = -1;
		menuTop = -1;
		cheatCode = 0;

		try {
			canvas = new AndroidCanvas();
			Display.getDisplay(this).setCurrent(canvas);
			Gfx.canvasHeight = canvas.getHeight();
			Gfx.canvasWidth = canvas.getWidth();
		} catch (Exception e) {
			// Without a canvas the app ends.
			destroyApp(true);
		}

		View canvasView = J2MEActivity.getInstance().findViewById(R.id.gamescreen);

		canvasView.setFocusable(true);
		canvasView.requestFocus();

		RelativeLayout parentLayout = (RelativeLayout) J2MEActivity.getInstance().findViewById(R.id.game_layout);
		// Keeps the screen on and stops descendants of the game layout from taking focus.
		parentLayout.setKeepScreenOn(true);
		parentLayout.setDescendantFocusability(
				android.view.ViewGroup.FOCUS_BLOCK_DESCENDANTS
				);
		// Game.scale is set by startApp first; scale 6 gives 32 * 6 / 2 + 1 = 97.
		Game.hudWidth = (32 * Game.scale / 2 + 1);

		if (isSonyXperiaPlayDevice()) {
			setProcessTouchpadAsPointer(true);
		}

        // Visible Advertising ?
		boolean temp = false;

		// only the free version shows ads
		if (FrameworkWrapper.getPackageName().contains("free")) {
			temp = true;
			
			// unless ads have been switched off
			if (getOption(10, FrameworkWrapper.getActivity()) == 1) {
				temp = false;
			}
		}

		// The ad container is added only once, spans the full width at the top with the ad height,
		// and is handed to the ad manager before the first request.
		if (temp && !InAppBilling.getInstance().isItemPurchased("com.hg.cyberlords.remove_ads")) {

			InAppBilling.getInstance().registerObserver(HG.instance.iapObserver);

			// Find parent RelativeLayout
			RelativeLayout layout = (RelativeLayout) J2MEActivity.getInstance().findViewById(R.id.game_layout);
			if (layout.findViewById(R.id.ad) == null) {
				final RelativeLayout ad = new RelativeLayout(J2MEActivity.getInstance());
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, AdManager.getAdHeight("MyAds"));
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				ad.setLayoutParams(params);
				ad.setId(R.id.ad);
				ad.setVisibility(android.view.View.VISIBLE);
				ad.bringToFront();

				layout.addView(ad);

				Main.getApplicationInstance().setLayout(ad);

				// set up and request the ad
				AdManager.init("MyAds");
				AdManager.registerBackendListener(mAdBackendListener);
				AdManager.requestAd("MyAds");
			}
		}

		// A graphics table and two images are loaded directly here, before the loading thread
		// runs.
		Gfx.readGraphicsTable("/gt");
		Gfx.requestImage(137, true);
		Gfx.requestImage(136, true);
		Gfx.loadImages(false);
		Sound.removePlayingFlags();
		// The fade's command starts the loading thread for Game.requestedLoadingState.
		fadeScreen(0, Game.requestedLoadingState | CMD_TARGET_LOADING, 0);
	}

	/**
	 * Configuration dictionary with adPosition set to 1.
	 */
	public static NSDictionary getMidletConfiguration() {
		NSDictionary config = new NSDictionary();
		int pos = 1;
		config.setObject("adPosition", pos);
		return config;
	}

	/**
	 * Reads the display metrics (including system bars from API 17 on) and snaps density to fixed
	 * buckets; for example 280 dpi becomes density 2.0 at 320 dpi. Returns true in every case.
	 */
	public static boolean getMidletDisplayMetrics(DisplayMetrics outMetrics) {

		// Runs first so that Game.scaleSavegame1 is derived from the unmodified metrics.
		initLegacyScaleValue();
		if (Build.VERSION.SDK_INT < 17) {
			Main.getInstance().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

		} else {
			//This new method includes bars
			Main.getInstance().getWindowManager().getDefaultDisplay().getRealMetrics(outMetrics);
		}
		
		if (outMetrics.densityDpi <= 120) {
			outMetrics.density = 0.75f;
			outMetrics.densityDpi = 120;
		} else if (outMetrics.densityDpi <= 160) {
			outMetrics.density = 1.0f;
			outMetrics.densityDpi = 160;
		} else if( outMetrics.densityDpi <= 240) {
			outMetrics.density = 1.5f;
			outMetrics.densityDpi = 240;
		} else if( outMetrics.densityDpi <= 320) {
			outMetrics.density = 2.0f;
			outMetrics.densityDpi = 320;
		} else if( outMetrics.densityDpi <= 480) {
			outMetrics.density = 3.0f;
			outMetrics.densityDpi = 320;
		} else {
			outMetrics.density = 4.0f;
			outMetrics.densityDpi = 320;
		}
		return true;
	}

	/**
	 * Screens of at least 800x480 in either orientation count as at least high density, and those
	 * of at least 320x240 as at least medium; the result selects scaleSavegame1. Example: 800x480
	 * at 160 dpi is raised to 240 and gives 9.
	 */
	private static void initLegacyScaleValue() {
		DisplayMetrics metrics = new DisplayMetrics();
		Main.getInstance().getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int result = metrics.densityDpi;

		boolean isLarge = (metrics.widthPixels >= 800 && metrics.heightPixels >= 480) || (metrics.heightPixels >= 800 && metrics.widthPixels >= 480);
		if (isLarge && metrics.densityDpi < DisplayMetrics.DENSITY_HIGH) {
			result = DisplayMetrics.DENSITY_HIGH;
		} else {
			boolean isMedium = (metrics.widthPixels >= 320 && metrics.heightPixels >= 240) || (metrics.heightPixels >= 320 && metrics.widthPixels >= 240);
			if (isMedium && metrics.densityDpi < DisplayMetrics.DENSITY_MEDIUM) {
				result = DisplayMetrics.DENSITY_MEDIUM;
			}
		}

		// force scale value to one of our found values as already used for
		// savegame loading
		if (result < DisplayMetrics.DENSITY_MEDIUM) {
			Game.scaleSavegame1 = 4;
		} else {
			if (result < DisplayMetrics.DENSITY_HIGH) {
				Game.scaleSavegame1 = 6;
			} else {
				Game.scaleSavegame1 = 9;
			}
		}

	}

	/**
	 * Maps density to Config.SCALE (200 dpi gives 9) and scales pointer sizes from a 160 dpi base,
	 * so a base of 40 becomes 80 at 320 dpi; then resets state and enters the run loop.
	 */
	@Override
	public void startApp() {
		if (alive) {
			return;
		}

		int density = J2MEActivity.getInstance().getDensity();
		if (density <= 120) {
			Config.SCALE = 4;
		} else if (density <= 160) {
			Config.SCALE = 6;
		} else if (density <= 240) {
			Config.SCALE = 9;
		} else {
			Config.SCALE = 12;
		}

		Config.POINTER_SOFTKEY_WIDTH = (Config.POINTER_SOFTKEY_WIDTH_BASE * density) / 160;
		Config.POINTER_SOFTKEY_HEIGHT = (Config.POINTER_SOFTKEY_HEIGHT_BASE * density) / 160;
		Config.POINTER_CLICK_TOLERANCE = (Config.POINTER_SOFTKEY_HEIGHT_BASE * density) / 160;

		Game.scale = Config.SCALE;
		DrawFunctions.scale = Config.SCALE;
		Pointer.scale = Config.SCALE;
		Pointer.POINTER_EXPANDED = Pointer.scale * 2 / Config.STANDARD_SCALE;
		// Example: scale 6 gives 16 * 6 / 2 = 48 pixels.
		Game.realTilesize = 16 * Game.scale / 2;
		Game.normalizedTilesize = 32;
		Font.setFontDimensions(9, 13, 18);
		alive = true;
		initialize();

		// Option 7 set to 1 keeps the screen on.
		if (getOption(7, FrameworkWrapper.getActivity()) == 1) {
			J2MEActivity.getInstance().getView().setKeepScreenOn(true);
		}

		run();
	}

	/**
	 * Clearing alive ends the run loop at its next check and lets startApp run again.
	 */
	@Override
	public void destroyApp(boolean unconditional) {
		alive = false;
		notifyDestroyed();
	}

	@Override
	public void pauseApp() {
		setPause(true);
	}

	public void resumeApp() {
		setPause(false);
	}

	/**
	 * Holds each frame to at least 25 ms (40 fps). If a frame already took longer, overrun makes it
	 * wait 5 ms past the elapsed time: 30 ms elapsed gives overrun 10, and the frame ends at 35 ms.
	 * CURRENT_DELAY is capped at 75, so a long stall advances NOW and gameTime by at most 75.
	 */
	private void padFrameTime() {

		endTime = System.currentTimeMillis();

		long overrun = 0;

		if ((System.currentTimeMillis() - startTime) > 25) {
			// The frame already took over 25 ms, so wait until 5 ms past the time spent so far.
			overrun = ((System.currentTimeMillis() - startTime) + 5) - 25;
		}

		while ((System.currentTimeMillis() - startTime) < (overrun + 25)) {
			Thread.yield();
		}

		// Measured from the previous frame's start, so it counts the frame's own work plus the
		// padding.
		CURRENT_DELAY = (int) (System.currentTimeMillis() - startTime);

		if (CURRENT_DELAY > 75) {
			CURRENT_DELAY = 75;
		}

		startTime = System.currentTimeMillis();

	}

	/**
	 * Priority order: a pending user message, then the game, console and dialog-show states, which
	 * persist, then loading, pause, fade, menu, and finally game once resources exist. If nothing
	 * applies, the state is left unchanged.
	 */
	private void maintainSystemState() {
		// this method resets the current system state if it changed between to
		// main states game <-> menu
		// normally it should be modified by setState or Game.initMenu

		// if user message pending
		if (userMsgID != -1) {
			systemState = SYSTEM_STATE_USER_NOTIFY;
			return;
		}

		// These states persist until other code sets the state back to unknown.
		switch (systemState) {
		case SYSTEM_STATE_GAME:
		case SYSTEM_STATE_CONSOLE:
			// ignore
			return;
		case SYSTEM_STATE_DIA_SHOW:
			return;
		default:
			break;
		}

		if (loadingThread != null) {
			systemState = SYSTEM_STATE_LOADING;
			return;
		}

		if (paused) {
			systemState = SYSTEM_STATE_PAUSED;
			return;
		}

		if (fadeState != SCREEN_FADE_DISABLED) {
			systemState = SYSTEM_STATE_FADING;
			return;
		}

		if (menuTop != -1) {
			systemState = SYSTEM_STATE_MENU;
			return;
		}

		if (baseResourcesAvailable) {
			systemState = SYSTEM_STATE_GAME;
		}

	}

	/**
	 * One pass per frame; entered from startApp and re-entered through callSerially whenever a
	 * repaint did not complete synchronously.
	 */
	@Override
	public void run() {
		boolean quit = false;
		do {
			try {
				switch (systemState) {
				case SYSTEM_STATE_MENU:
				case SYSTEM_STATE_GAME:
					// Saving is staged: 1 becomes 2 here and 3 at the end of the same pass, so the
					// frame painted in between shows the please-wait overlay before writeSavegame
					// runs on the next pass.
					if (SaveGameManager.showLoadingProcess && SaveGameManager.doSaving == 1) {
						SaveGameManager.doSaving = 2;
					}
					if (SaveGameManager.doSaving == 3) {
						SaveGameManager.writeSavegame(SaveGameManager.outstandingSlot);
					}

					break;
				}

				padFrameTime();
				maintainSystemState();

				if (!paused) {
					Sound.updateQueue();
					Sound.updateSounds();
					NOW += CURRENT_DELAY;
				} else {
					CURRENT_DELAY = 0;
				}

				KeyHandler.processKeys();

				switch (systemState) {
				case SYSTEM_STATE_LOADING:
					// The finished thread's command runs and the game is unpaused before the
					// thread is dropped, so maintainSystemState leaves the loading state on the
					// next frame.
					if (loadingThread != null && !loadingThread.isAlive()) {
						handleCommand(loadingThread.command, loadingThread.parameter);
						instance.resumeApp();
						loadingThread = null;
					}
					break;
				case SYSTEM_STATE_GAME:
					// Example: a 100 ms timeout fires on the fourth game frame.
					if (timeout != 0 && (timeout -= 25) <= 0) {
						timeout = 0;
						handleCommand(timeoutCommand, 0);
					}
					if (!paused) {
						Game.gameTime += CURRENT_DELAY;
					}
					Game.onRun();
					break;
				case SYSTEM_STATE_FADING:
					// Example: with fadeMax 10, fading out reaches step 11 after 11 frames, runs
					// the command, then counts down from the new fadeMax until below 0.
					fadeStep += fadeState;
					if (fadeState == SCREEN_FADE_OUT) {
						if (fadeStep > fadeMax) {
							handleCommand(fadeCommand, fadeParameter);
							fadeCommand = -1;
							fadeState = SCREEN_FADE_IN;
							fadeMax = Game.initFade(fadeType, -1);
							fadeStep = fadeMax;
						}
					} else if (fadeStep < 0) {
						fadeState = SCREEN_FADE_DISABLED;
						Game.onScreenFadeFinished(fadeType);
					}
					break;
				default:
					break;
				}

				Sound.updateSounds();
				Thread.yield();
			} catch (Throwable e) {
				handleError(e, "HG.run()");
			}

			// Once saving has reached stage 3, the please-wait overlay stays up for
			// saveLoadingProcessDelay more passes.
			if (SaveGameManager.saveLoadingProcessDelay > 0 && SaveGameManager.doSaving >= 3) {
				SaveGameManager.saveLoadingProcessDelay--;
				if (SaveGameManager.saveLoadingProcessDelay == 0) {
					SaveGameManager.showLoadingProcess = false;
				}

			}
			if (SaveGameManager.doSaving == 2) {
				SaveGameManager.doSaving = 3;
			}

			// No repaint happens while the state is unknown and the loop simply runs again; once
			// destroyApp clears alive, the loop ends.
			if (alive) {
				if (systemState != SYSTEM_STATE_UNKNOWN) {
					requestDraw = true;
					canvas.repaint();
					// paint clears requestDraw, so if it is still set the paint is pending; the
					// loop is then rescheduled on the display and this call returns.
					if (requestDraw) {
						// if we have to wait on repaint, do not hang the gui;
						// continue serially on the display
						Display.getDisplay(this).callSerially(this);
						break;
					}
					continue;
				}
			} else {
				break;
			}

		} while (!quit);
	}

	@Override
	public boolean onCreateOptionsMenu(Activity activity, Menu menu) {
		// The game's own menu is requested instead, and returning false keeps the system options
		// menu from showing.
		Game.requestMenu();
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(Activity activity, MenuItem item) {
		return false;
	}

	@Override
	public boolean onPrepareOptionsMenu(Activity activity, Menu menu) {
		return false;
	}

	@Override
	public void keyboardShown() {
		return;
	}

	@Override
	public void keyboardHidden() {
		return;
	}

}
