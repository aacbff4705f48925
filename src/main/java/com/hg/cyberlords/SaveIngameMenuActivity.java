package com.hg.cyberlords;

import android.os.Bundle;

/**
 * Saves the running game into a slot (from the quick menu).
 */
public class SaveIngameMenuActivity extends CustomMenuActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showList(getText(R.string.T_SAVE), LoadMenuActivity.slotEntries(this));
	}

	@Override
	protected void onEntryClick(int slot) {
		HG.handleCommand(6, slot);
		onBack();
	}
}
