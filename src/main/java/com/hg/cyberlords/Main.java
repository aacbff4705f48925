/*
 * Hosts the game's screens as child activities inside one LocalActivityManager window, and in a
 * test launch shows a billing and orientation test panel instead. onCreate sets up flavors and
 * licensing and, in free builds, ads and the consent dialog, then shows either the test panel or
 * the more-games screen. The more-games play callback starts SplashActivity as the first child;
 * after that, switchActivity replaces the current child with a new one on the UI thread.
 * isActivityStarting, switchedStartingActivity and pendingIntent let a switch that is asked for
 * while a child is still starting wait and run right after that start. Test panel buttons run
 * billing calls on AsyncTask's executor and post their result lists back through ShowListRunnable.
 */
package com.hg.cyberlords;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.buongiorno.wrapper.MainApplication;
import com.buongiorno.wrapper.StartActivity;
import com.buongiorno.wrapper.billing.BillingActivity_;
import com.buongiorno.wrapper.billing.SkuDetail;
import com.buongiorno.wrapper.billing.dvwaa_2;
import com.buongiorno.wrapper.util.Utils;
import com.hg.android.cocos2dx.Application;
import com.hg.cyberlords.util.InAppBilling;
import com.hg.framework.FrameworkWrapper;
import com.hg.framework.listener.IMoreGamesBackendListener;
import com.hg.framework.manager.LicenseVerificationManager;
import com.hg.framework.manager.MoreGamesManager;
import com.hg.j2me.J2MEActivity;

import java.util.ArrayList;

public class Main extends Application {
	public static final Class<? extends Activity> mainMenuActivityClass = MainMenuActivity.class;
	public static final Class<? extends Activity> gameActivityClass = J2MEActivity.class;
	/**
	 * Source of child ids for the LocalActivityManager: each start uses the current value and then
	 * increments it, so ids run "0", "1", "2" and never repeat while the process lives.
	 */
	private static int activityID = 0;

	private Intent pendingIntent;
	/**
	 * True only while a child is being started; switchActivity calls in that window are parked in
	 * pendingIntent and run when the start is done.
	 */
	private boolean isActivityStarting;
	/**
	 * Set by every switchActivity call; the play callback clears it before starting the splash so
	 * it can tell whether the splash asked for a switch during its own start.
	 */
	private boolean switchedStartingActivity;

	static public final String P_GDPR_CONFIRMED = "GDPRConfirmed";


	/**
	 * Called by MoreGamesManager when play is pressed; the work is posted to the UI thread because
	 * starting child activities and setting the content view touch views.
	 */
	IMoreGamesBackendListener mMoreGamesListener = new IMoreGamesBackendListener() {
		@Override
		public void onPlayButtonClicked(String extras) {
			instance.runOnUiThread(new Runnable() {
				public void run() {
					// Billing is initialised before any child activity exists.
					InAppBilling.getInstance().init();

					// Start splash screen
					Main.this.isActivityStarting = true;
					Main.this.switchedStartingActivity = false;
					LocalActivityManager activityManager = getLocalActivityManager();
					Window window = activityManager.startActivity(String.valueOf(activityID++), new Intent(Main.this, SplashActivity.class));
					// If the splash already asked for a switch, its window is not shown, because
					// the parked switch below will set its own content.
					if (!Main.this.switchedStartingActivity) {
						Main.this.setContentView(window.getDecorView());
					}
					Main.this.isActivityStarting = false;
					// Runs the switch the splash parked, if any, now that the flag is down.
					Main.this.startPendingIntent();
				}
			});
		}
	};

	public static final String INTENT_EXTRA_INGAME_MENU = "ingame_menu_activity";
	public static final String INTENT_EXTRA_TEST_PANEL = "test_panel";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ProductFlavorsManager.init();


		LicenseVerificationManager.init("GoogleLicensing");

		// Free-Version may see ads
		if (ProductFlavorsManager.isFreeVersion()) {
			FrameworkWrapper.setAdsRequired(true);

			// The consent dialog is shown only while the stored consent value is below 2; 2 or
			// more skips it.
			if (FrameworkWrapper.getGDPRConsent() < 2) {
				FrameworkWrapper.displayTripletGDPRDialog();
			}
		}

		// With the test-panel extra set to true the method returns after the panel, so the
		// more-games screen, and with it the splash and game, are never reached in that run.
		if (getIntent().getBooleanExtra(INTENT_EXTRA_TEST_PANEL, false)) {
			showTestPanel();
			return;
		}
		displayMoregames();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Utils.kill(android.os.Process.myPid());
	}

	/**
	 * Turns the clicked view's id into a requested orientation for the activity it was built with;
	 * the seven case values are, in decimal, the ids the test panel loop covers, and any other id
	 * falls to landscape.
	 */
	private static class OrientationClickListener implements View.OnClickListener {

		private Activity activity;

		public OrientationClickListener(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			int orientation;
			switch (v.getId()) {
				case 2131296349:
					orientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED;
					break;
				case 2131296350:
					orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
					break;
				case 2131296351:
					orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
					break;
				case 2131296352:
					orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
					break;
				case 2131296353:
					orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
					break;
				case 2131296354:
					orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
					break;
				case 2131296355:
					orientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR;
					break;
				default:
					orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
					break;
			}
			activity.setRequestedOrientation(orientation);
		}
	}

	/**
	 * Casts the shared instance field; it assumes the running Application instance is a Main.
	 */
	public static Main getMainInstance() {
		return (Main) instance;
	}

	/**
	 * Starts a real activity on top of the host, not a child; on API 16 and later the animations
	 * travel in the options bundle, while older versions start first and then apply the transition
	 * through ReflectAPI, which has to come after startActivity.
	 */
	public static void startActivityWithTransition(final Intent intent, final int enterAnim, final int exitAnim) {

		if (Build.VERSION.SDK_INT >= 16) {
			ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(instance, enterAnim, exitAnim);
			instance.startActivity(intent, activityOptions.toBundle());
		} else {
			// Start activity
			instance.startActivity(intent);
			// Override pending transition
			ReflectAPI.overridePendingTransition(instance, enterAnim, exitAnim);
		}
	}

	/**
	 * Builds an explicit intent for the class with the host as context and hands it to the intent
	 * overload.
	 */
	public static void switchActivity(Class<? extends Activity> activityClass) {
		Main.switchActivity(new Intent(instance, activityClass));
	}

	public static void switchActivity(final Intent intent) {

		// Set before the parking check, so the play callback learns of the request even when it is
		// parked.
		getMainInstance().switchedStartingActivity = true;

		// Only the latest parked request survives: two switches during one start log the first and
		// keep only the second.
		if (getMainInstance().isActivityStarting) {
			if (getMainInstance().pendingIntent != null) {
				Log.w("cc", "Overriding Pending Intent: " + getMainInstance().pendingIntent);
			}
			getMainInstance().pendingIntent = intent;
			return;
		}

		// The swap itself runs on the UI thread, so a caller on another thread returns before it
		// happens.
		instance.runOnUiThread(new Runnable() {
			public void run() {
				ProductFlavorsManager.productFlavorsConfigInstance.initAds();

				LocalActivityManager manager = getMainInstance().getLocalActivityManager();
				String activityId = manager.getCurrentId();

				// Raised before the old child is destroyed and the new one started, so a switch
				// the new child makes during its start is parked rather than run in the middle of
				// this swap.
				getMainInstance().isActivityStarting = true;

				manager.destroyActivity(activityId, true);
				Window window = manager.startActivity(String.valueOf(activityID++), intent);

				Activity currentActivity = manager.getCurrentActivity();
				// A menu child learns from the extra whether it was opened as the in-game menu,
				// false when the extra is missing.
				if (currentActivity instanceof BasicMenuActivity) {
					BasicMenuActivity basicMenuActivity = (BasicMenuActivity) currentActivity;
					basicMenuActivity.setIngameMenuActivity(intent.getBooleanExtra(INTENT_EXTRA_INGAME_MENU, false));
				}

				getMainInstance().isActivityStarting = false;

				// The root of the new child's decor view is kept in contentView for setWakeLock.
				getMainInstance().contentView = window.getDecorView().getRootView();

				getMainInstance().setContentView(getMainInstance().contentView);
				getMainInstance().setWakeLock();
				// A switch parked by the new child during its start now runs, which posts another
				// swap.
				getMainInstance().startPendingIntent();
			}
		});
	}

	/**
	 * Makes the switch that a child asked for during its own start, once that start is done.
	 */
	private void startPendingIntent() {
		// The field is cleared before switchActivity is called, so the same intent cannot run
		// twice and the call does not see it as an earlier request to override.
		if (pendingIntent != null) {
			Intent intent = pendingIntent;
			pendingIntent = null;
			switchActivity(intent);
		}
	}

	/**
	 * Does nothing until the first switchActivity has set contentView.
	 */
	private void setWakeLock() {
		if (contentView != null) {
			contentView.setKeepScreenOn(false);
		}
	}

	/**
	 * Root view of the current child's window; null until the first switchActivity finishes.
	 */
	private View contentView;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume and menu keys get the host's own handling; every other key goes to the current
		// child, and is reported unhandled while there is no child yet, as on the more-games
		// screen.
		switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
			case KeyEvent.KEYCODE_VOLUME_DOWN:
			case KeyEvent.KEYCODE_MENU:
				return super.onKeyDown(keyCode, event);
			default: {
				Activity currentActivity = getCurrentActivity();
				return (currentActivity == null) ? false : currentActivity.onKeyDown(keyCode, event);
			}
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Same routing as onKeyDown, so a key's down and up events reach the same receiver.
		switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
			case KeyEvent.KEYCODE_VOLUME_DOWN:
			case KeyEvent.KEYCODE_MENU:
				return super.onKeyUp(keyCode, event);
			default: {
				Activity currentActivity = getCurrentActivity();
				return (currentActivity == null) ? false : currentActivity.onKeyUp(keyCode, event);
			}
		}
	}

	private void displayMoregames(){
		// The listener is registered before the screen is displayed, so it is in place for the
		// play button.
		MoreGamesManager.registerBackendListener(mMoreGamesListener);
		MoreGamesManager.init("MyMoreGames");
		MoreGamesManager.displayMoreGames("MyMoreGames");
	}

	/**
	 * The billing and orientation test panel, shown instead of the more-games step when Main is
	 * launched with INTENT_EXTRA_TEST_PANEL.
	 */
	private void showTestPanel() {
		setContentView(R.layout.test_panel);
		ListView list = (ListView) findViewById(R.id.test_list);
		// Tapping a row stores it in selectedSku, which the buy and consume buttons both need.
		list.setOnItemClickListener(new SkuItemClickListener(this));
		findViewById(R.id.test_auth).setOnClickListener(new AuthClickListener(this));
		// The SKU, purchase and consume buttons share the one list view, each refilling it with
		// its own result.
		findViewById(R.id.test_skus).setOnClickListener(new SkuDetailsClickListener(this, list));
		findViewById(R.id.test_purchases).setOnClickListener(new PurchasesClickListener(this, list));
		findViewById(R.id.test_buy).setOnClickListener(new BuyClickListener(this));
		findViewById(R.id.test_consume).setOnClickListener(new ConsumeClickListener(this, list));
		findViewById(R.id.test_subs).setOnClickListener(new SubscriptionsClickListener(this));
		OrientationClickListener orientationListener = new OrientationClickListener(this);
		// Seven ids, 0x7f09005d to 0x7f090063 inclusive, share one orientation listener;
		// findViewById has to find each of them or the call on the null result throws.
		for (int id = 0x7f09005d; id <= 0x7f090063; id++) {
			findViewById(id).setOnClickListener(orientationListener);
		}
	}

	/**
	 * Written by the list click on the UI thread and read by the buy button and by the consume
	 * task on a background thread; null until a row is tapped.
	 */
	private SkuDetail selectedSku;

	private void showList(ListView listView, ArrayList list) {
		// The raw ArrayAdapter shows each item's toString in a one-line row.
		listView.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, list));
	}

	/**
	 * The lookup runs on the calling thread, a background thread in the shown callers; only the
	 * adapter update is posted to the UI thread.
	 */
	void retriveSkuDetails(String packageName, ListView listView) {
		runOnUiThread(new ShowListRunnable(this, listView, dvwaa_2.getSkuDetails(packageName, InAppBilling.REMOVE_ADS)));
	}

	void retrievePurchases(String packageName, ListView listView) {
		runOnUiThread(new ShowListRunnable(this, listView, dvwaa_2.getPurchases(packageName)));
	}

	/**
	 * A failed consume is only logged; the purchase list is fetched and shown either way.
	 */
	void consumePurchase(String packageName, String title, String productId, ListView listView) {
		if (!dvwaa_2.consume(packageName, productId)) {
			Log.w("cc", "Not consumed: " + title);
		}
		runOnUiThread(new ShowListRunnable(this, listView, dvwaa_2.getPurchases(packageName)));
	}

	void manageSubs() {
		// Opens the store's subscription page through an ACTION_VIEW intent, outside this app.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions")));
	}

	private static class AuthClickListener implements View.OnClickListener {
		final Main main;

		AuthClickListener(Main main) {
			this.main = main;
		}

		@Override
		public void onClick(View v) {
			// Runs on AsyncTask's shared executor, off the UI thread.
			AsyncTask.execute(new Runnable() {
				@Override
				public void run() {
					try {
						dvwaa_2.doAuthActions(main);
					} catch (Exception e) {
						// authentication failures are ignored
					}
				}
			});
		}
	}

	private static class SkuItemClickListener implements AdapterView.OnItemClickListener {
		final Main main;

		SkuItemClickListener(Main main) {
			this.main = main;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			v.setSelected(true);
			// The cast expects the adapter to hold SkuDetail items.
			main.selectedSku = (SkuDetail) parent.getItemAtPosition(position);
		}
	}

	private static class SkuDetailsClickListener implements View.OnClickListener {
		final Main main;
		final ListView listView;

		SkuDetailsClickListener(Main main, ListView listView) {
			this.main = main;
			this.listView = listView;
		}

		@Override
		public void onClick(View v) {
			AsyncTask.execute(new Runnable() {
				@Override
				public void run() {
					// Runs in the background; retriveSkuDetails posts the display to the UI thread
					// itself.
					main.retriveSkuDetails("com.buongiorno.android.billingtest.trivialdrivesample.huawei", listView);
				}
			});
		}
	}

	private static class PurchasesClickListener implements View.OnClickListener {
		final Main main;
		final ListView listView;

		PurchasesClickListener(Main main, ListView listView) {
			this.main = main;
			this.listView = listView;
		}

		@Override
		public void onClick(View v) {
			AsyncTask.execute(new Runnable() {
				@Override
				public void run() {
					main.retrievePurchases("com.buongiorno.android.billingtest.trivialdrivesample.huawei", listView);
				}
			});
		}
	}

	private static class BuyClickListener implements View.OnClickListener {
		final Main main;

		BuyClickListener(Main main) {
			this.main = main;
		}

		@Override
		public void onClick(View v) {
			// Does nothing until a row has been chosen.
			if (main.selectedSku != null) {
				Intent intent = new Intent(MainApplication.context, BillingActivity_.class);
				// The purchase details go to dvwaa_2 before StartActivity launches the billing
				// activity with request code 0.
				dvwaa_2.setInfo(3, "com.buongiorno.android.billingtest.trivialdrivesample.huawei",
						main.selectedSku.productId, main.selectedSku.type, "d3v3l0p3r");
				StartActivity.startActivityForResult(main, intent, 0);
			}
		}
	}

	private static class ConsumeClickListener implements View.OnClickListener {
		final Main main;
		final ListView listView;

		ConsumeClickListener(Main main, ListView listView) {
			this.main = main;
			this.listView = listView;
		}

		@Override
		public void onClick(View v) {
			// The check runs on the UI thread, but the task reads selectedSku again later on its
			// own thread, so it uses whichever row is selected at that moment.
			if (main.selectedSku != null) {
				AsyncTask.execute(new Runnable() {
					@Override
					public void run() {
						main.consumePurchase("com.buongiorno.android.billingtest.trivialdrivesample.huawei",
								main.selectedSku.title, main.selectedSku.productId, listView);
					}
				});
			}
		}
	}

	private static class SubscriptionsClickListener implements View.OnClickListener {
		final Main main;

		SubscriptionsClickListener(Main main) {
			this.main = main;
		}

		@Override
		public void onClick(View v) {
			main.manageSubs();
		}
	}

	/**
	 * Carries a list built off the UI thread to showList, to be run on the UI thread.
	 */
	private static class ShowListRunnable implements Runnable {
		final Main main;
		final ListView listView;
		final ArrayList skuList;

		ShowListRunnable(Main main, ListView listView, ArrayList skuList) {
			this.main = main;
			this.listView = listView;
			this.skuList = skuList;
		}

		@Override
		public void run() {
			// Shows the captured SKU list in the captured list view when run.
			main.showList(listView, skuList);
		}
	}
}
