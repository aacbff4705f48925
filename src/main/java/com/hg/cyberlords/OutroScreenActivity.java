package com.hg.cyberlords;

import android.os.Bundle;

/**
 * The end of the game; it replaced the game, so back leads to the main menu.
 */
public class OutroScreenActivity extends CustomMenuActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showList(getText(R.string.T_OUTRO), new String[0]);
	}
}
