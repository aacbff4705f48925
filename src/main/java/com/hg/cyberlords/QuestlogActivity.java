/*
 * Builds one entry per quest, its name and description on two lines, filling open quests from the
 * front of the array and solved ones from the back, then shows the list.
 */
package com.hg.cyberlords;

import android.os.Bundle;

import com.hg.cyberlords.game.Game;
import com.hg.cyberlords.game.QuestItem;
import com.hg.cyberlords.util.Language;

/**
 * The quest log: open quests first, then the solved ones, each with its text.
 */
public class QuestlogActivity extends CustomMenuActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int n = Game.qm.quests.size();
		String[] entries = new String[n];
		int open = 0;
		int solved = n;
		for (int i = 0; i < n; i++) {
			QuestItem q = (QuestItem) Game.qm.quests.elementAt(i);
			String entry = Language.get(q.name) + "\n" + Language.get(q.description);
			if (q.hasBeenSolved) {
				// solved counts down from n, so solved quests come out in reverse order: for A
				// open, B solved, C solved, the list is A, C, B.
				entries[--solved] = getString(R.string.T_SOLVED) + ": " + entry;
			} else {
				entries[open++] = entry;
			}
		}
		showList(getText(R.string.T_QUESTLOG), entries);
	}
}
