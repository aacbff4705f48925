/*
 * Builds one text line per achievement from the localized names and the shared achievement state,
 * loading that state first when it is not there yet, and shows them as a list.
 */
package com.hg.cyberlords;

import android.os.Bundle;

import com.hg.cyberlords.game.AchievementItem;
import com.hg.cyberlords.game.Achievements;
import com.hg.cyberlords.game.Game;
import com.hg.cyberlords.game.SaveGameManager;

/**
 * The achievements with their score and progress, achieved or not.
 */
public class AchievementMenuActivity extends CustomMenuActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Game.ach == null) {
			SaveGameManager.loadAchievements();
		}
		String[] names = getResources().getStringArray(R.array.achievements);
		// The count comes from ACHIEVEMENT_MAX_ACHIEVEMENTS, not names.length, so the names array
		// needs at least that many entries.
		String[] entries = new String[Achievements.ACHIEVEMENT_MAX_ACHIEVEMENTS];
		for (int i = 0; i < entries.length; i++) {
			AchievementItem a = Game.ach.achievements[i];
			// For example "Name (50) 2/5 - " then the achieved or open text; a bit achievement
			// shows its number of distinct parts done.
			entries[i] = names[i] + " (" + a.score + ") " + a.getAmmount() + "/" + a.getMaxAmmount() + " - "
					+ getString(a.isAchieved ? R.string.T_ACHIEVED : R.string.T_OPEN);
		}
		showList(getText(R.string.T_ACHIEVEMENTS), entries);
	}
}
