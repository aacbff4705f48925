package com.hg.cyberlords;

import android.app.Activity;

import java.lang.reflect.Method;

/**
 * Calls API methods that not every Android version has through reflection.
 */
public class ReflectAPI {

	/** Where the method is missing (or there is no activity), no transition is set. */
	public static void overridePendingTransition(Activity activity, int enterAnim, int exitAnim) {
		try {
			Method m = Activity.class.getMethod("overridePendingTransition", int.class, int.class);
			m.invoke(activity, enterAnim, exitAnim);
		} catch (Exception e) {
		}
	}
}
