/*
 * Lists the difficulties; a tap fills the start request fields on Game, sets the difficulty from
 * the tapped index, resets the modes and starts the game activity.
 */
package com.hg.cyberlords;

import android.os.Bundle;

import com.hg.cyberlords.game.Game;
import com.hg.cyberlords.game.SaveGameManager;

/**
 * Starts a new game at the chosen difficulty.
 */
public class DifficultySelectStartGameActivity extends CustomMenuActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showList(getText(R.string.T_DIFFICULTY), getResources().getStringArray(R.array.difficulties));
	}

	@Override
	protected void onEntryClick(int step) {
		Game.requestedLoadingState = 1;
		Game.requestedApplicationLoadResources = true;
		Game.setDifficulty(step);
		SaveGameManager.resetModes();
		// startGame also finishes this screen, so it is gone once the game runs.
		startGame();
	}
}
