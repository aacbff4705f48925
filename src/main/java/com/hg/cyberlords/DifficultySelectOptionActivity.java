/*
 * Lists the difficulties; a tap passes its index to HG.handleCommand and then goes back.
 */
package com.hg.cyberlords;

import android.os.Bundle;

/**
 * Changes the difficulty of the running game.
 */
public class DifficultySelectOptionActivity extends CustomMenuActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showList(getText(R.string.T_DIFFICULTY), getResources().getStringArray(R.array.difficulties));
	}

	@Override
	protected void onEntryClick(int step) {
		HG.handleCommand(12, step);
		// After the ingame menu's back handling, this leads to the main menu when the screen
		// replaced the closed game.
		onBack();
	}
}
