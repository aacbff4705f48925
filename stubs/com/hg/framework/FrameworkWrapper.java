// Stand-in for the HG services framework's entry point (current activity, package, locale,
// properties, vibration, GDPR consent).
package com.hg.framework;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Vibrator;

import com.buongiorno.wrapper.MainApplication;
import com.hg.android.cocos2dx.Application;

import java.util.HashMap;
import java.util.Locale;

public class FrameworkWrapper {
	private static boolean adsRequired;
	private static boolean useOldConsentHandling;

	/** The activity the app runs in (the host group once created), else the application. */
	public static Context getActivity() {
		return Application.instance != null ? Application.instance : MainApplication.context;
	}

	/** Backends are named by class name in the flavour's config. */
	public static Object createBackend(String className) {
		try {
			return Class.forName(className).newInstance();
		} catch (Exception e) {
			throw new IllegalArgumentException("no backend " + className, e);
		}
	}

	public static String getPackageName() {
		return getActivity().getPackageName();
	}

	public static Locale getCurrentLocale() {
		return Locale.getDefault();
	}

	public static boolean getBooleanProperty(String name, HashMap<String, String> properties, boolean defaultValue) {
		String value = properties.get(name);
		return value == null ? defaultValue : Boolean.parseBoolean(value);
	}

	public static boolean isVibraSupported() {
		Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
		return vibrator != null && vibrator.hasVibrator();
	}

	public static void setAdsRequired(boolean required) {
		adsRequired = required;
	}

	public static void setUseOldConsentHandling(boolean old) {
		useOldConsentHandling = old;
	}

	public static int getGDPRConsent() {
		return getActivity().getSharedPreferences("framework", Context.MODE_PRIVATE).getInt("GDPRConsent", 0);
	}

	public static void displayTripletGDPRDialog() {
		displayTripletGDPRDialog((android.app.Activity) getActivity());
	}

	/** A plain consent dialog; accepting stores consent 2. */
	public static void displayTripletGDPRDialog(final android.app.Activity activity) {
		new AlertDialog.Builder(activity)
				.setMessage("This game stores your settings and progress on this device only.")
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						activity.getSharedPreferences("framework", Context.MODE_PRIVATE).edit().putInt("GDPRConsent", 2).apply();
					}
				})
				.show();
	}
}
