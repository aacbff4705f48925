// Stand-in for the HG Android framework singleton: hides the system bars of an activity.
package com.hg.android;

import android.app.Activity;
import android.view.View;

public class Framework {
	private static final Framework instance = new Framework();

	public static Framework getInstance() {
		return instance;
	}

	public void hideSystemUI(Activity activity) {
		activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
	}
}
