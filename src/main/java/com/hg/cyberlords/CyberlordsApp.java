/*
 * Application object that registers itself as a static singleton and can serve Resources built
 * with a simplified screen density. The first getResources call runs createResources, which reads
 * the display metrics and collapses the reported dpi into a few buckets (low, medium or high) with
 * a density of 1, 2 or 3. A custom Resources is kept only when the USE_CUSTOM_RESOURCES flag is
 * true; otherwise the base resources are returned. getDensity and getDensityDPI return zero until
 * createResources has run.
 */
package com.hg.cyberlords;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.buongiorno.wrapper.MainApplication;

public class CyberlordsApp extends MainApplication {
	public static boolean manipulatedDensity = false;

	public static CyberlordsApp getApplication() {
		return instance;
	}

	private int rawDensityDPI;
	private int mDensityDPI;
	private float mDensity;
	private Resources mResources;

	public CyberlordsApp() {
		instance = this;
	}

	public void getMetrics(DisplayMetrics dm) {

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		// On API 17 and above the real metrics are read, which count the full panel including
		// system bars.
		if(Build.VERSION.SDK_INT >= 17) {

			wm.getDefaultDisplay().getRealMetrics(dm);

		} else {

			wm.getDefaultDisplay().getMetrics(dm);

		}

	}

	public float getDensity() {
		return mDensity;
	}

	public int getDensityDPI() {
		return mDensityDPI;
	}

	private void createResources() {

		if (mResources != null) {
			return;
		}

		DisplayMetrics metrics = new DisplayMetrics();

		getMetrics(metrics);

		rawDensityDPI = metrics.densityDpi;

		mDensityDPI = metrics.densityDpi;
		mDensity = metrics.density;

		// For example, 640 dpi at 1440x2560 gives density 3.0, while 560 dpi at 1080x1920 gives
		// 2.0; both are reported as DENSITY_HIGH.
		if (metrics.densityDpi >= 560) {
			if ((metrics.widthPixels >= 1440 && metrics.heightPixels >= 2560) || (metrics.widthPixels >= 2560 && metrics.heightPixels >= 1440)) {
				metrics.density = 3.0f;
			} else {
				metrics.density = 2.0f;
			}

			metrics.densityDpi = DisplayMetrics.DENSITY_HIGH;
		} else if (((metrics.widthPixels > 800 && metrics.heightPixels > 480) || (metrics.heightPixels > 800 && metrics.widthPixels > 480))
				&& metrics.densityDpi >= DisplayMetrics.DENSITY_HIGH) {
			// For example, 320 dpi at 720x1280 gives 2.0 and 240 dpi at 1024x600 gives 1.0; dpi
			// above XHIGH but below 560 gives 2.0.
			if (metrics.densityDpi <= DisplayMetrics.DENSITY_XHIGH) {
				if ((metrics.widthPixels >= 720 && metrics.heightPixels >= 1280) || (metrics.widthPixels >= 1280 && metrics.heightPixels >= 720)) {
					metrics.density = 2.0f;
				} else {
					metrics.density = 1.0f;
				}
			} else {
				metrics.density = 2.0f;
			}
			metrics.densityDpi = DisplayMetrics.DENSITY_HIGH;
		} else if (((metrics.widthPixels >= 320 && metrics.heightPixels >= 240) || (metrics.heightPixels >= 320 && metrics.widthPixels >= 240))
				&& metrics.densityDpi >= DisplayMetrics.DENSITY_MEDIUM) {
			metrics.density = 1.0f;
			metrics.densityDpi = DisplayMetrics.DENSITY_MEDIUM;
		} else {
			metrics.density = 1.0f;
			metrics.densityDpi = DisplayMetrics.DENSITY_LOW;
		}

		mDensityDPI = metrics.densityDpi;
		mDensity = metrics.density;

		Configuration configuration;

		// When this flag is false mResources stays null, so getResources falls back to the base
		// resources and calls createResources again on every call.
		if (super.getResources().getBoolean(R.bool.USE_CUSTOM_RESOURCES)) {
			configuration = new Configuration(super.getResources().getConfiguration());
			if (Build.VERSION.SDK_INT >= 17) {
				configuration.densityDpi = metrics.densityDpi;
			}
			mResources = new Resources(getAssets(), metrics, configuration);
		}

		configuration = new Configuration(super.getResources().getConfiguration());
		if (Build.VERSION.SDK_INT >= 17) {
			configuration.densityDpi = metrics.densityDpi;
		}

	}

	@Override
	public Resources getResources() {

		if (mResources == null) {
			createResources();
		}

		if (mResources != null) {
			return mResources;
		} else {
			return super.getResources();
		}

	}

	/**
	 * Assigned in the constructor, so getApplication returns null until the platform has created
	 * the application.
	 */
	private static CyberlordsApp instance;

}
