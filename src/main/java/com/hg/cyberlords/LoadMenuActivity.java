package com.hg.cyberlords;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;

import com.hg.cyberlords.game.Game;
import com.hg.cyberlords.game.SaveGameManager;
import com.hg.cyberlords.util.Language;

/**
 * The four save slots; loads the chosen one.
 */
public class LoadMenuActivity extends CustomMenuActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Language.init();
		showList(getText(R.string.T_LOAD), slotEntries(this));
	}

	/** A slot is empty while its time is 0; a used one shows its area and when it was saved. */
	static String[] slotEntries(Context context) {
		String[] entries = context.getResources().getStringArray(R.array.slots);
		for (int i = 0; i < entries.length; i++) {
			int time = SaveGameManager.saveGameTime[i];
			entries[i] += " - " + (time == 0 ? context.getString(R.string.T_EMPTY)
					: Language.get(43 + SaveGameManager.saveGameArea[i]) + " - "
					+ DateFormat.getDateFormat(context).format(time * 1000L) + " "
					+ DateFormat.getTimeFormat(context).format(time * 1000L));
		}
		return entries;
	}

	@Override
	protected void onEntryClick(int slot) {
		if (SaveGameManager.saveGameTime[slot] != 0) {
			Game.requestedLoadingState = 2;
			Game.requestedSavegame = slot;
			Game.requestedApplicationLoadResources = true;
			startGame();
		}
	}
}
