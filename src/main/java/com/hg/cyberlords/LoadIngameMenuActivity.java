package com.hg.cyberlords;

import android.os.Bundle;

import com.hg.cyberlords.game.SaveGameManager;

/**
 * Loads a save slot into the running game (from the quick menu).
 */
public class LoadIngameMenuActivity extends CustomMenuActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showList(getText(R.string.T_LOAD), LoadMenuActivity.slotEntries(this));
	}

	@Override
	protected void onEntryClick(int slot) {
		if (SaveGameManager.saveGameTime[slot] != 0) {
			HG.handleCommand(8, slot);
			onBack();
		}
	}
}
