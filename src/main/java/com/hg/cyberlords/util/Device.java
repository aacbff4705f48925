package com.hg.cyberlords.util;

import android.content.Context;
import android.os.Vibrator;

import com.hg.cyberlords.HG;
import com.hg.j2me.J2MEActivity;

public class Device {

	/**
	 * Vibrates for ms milliseconds if the vibration option (HG option 6) is on.
	 */
	public static void vibrate(int ms) {
		J2MEActivity activity = J2MEActivity.getInstance();
		if (activity == null || HG.getOption(6, activity) != 1) {
			return;
		}
		Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		if (v != null) {
			v.vibrate(ms);
		}
	}
}
