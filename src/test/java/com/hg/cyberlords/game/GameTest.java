package com.hg.cyberlords.game;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.hg.cyberlords.HG;
import com.hg.cyberlords.Host;
import com.hg.cyberlords.sound.Sound;
import com.hg.j2me.J2MEActivity;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts a new game the way the difficulty screen does (loading state 1 at difficulty step 1) in the
 * game activity, and waits until the game state is entered and runs. Jobs are then driven through HG's
 * input handlers and run in real time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-hdpi")
public abstract class GameTest {
	protected Host host;

	@Before
	public void newGame() {
		Host.setUp();
		Sound.readSoundTable(); // as the main menu does
		Sound.init();
		Game.hud = null;
		SaveGameManager.resetModes();
		HG.setOption(8, 0, null); // tutorials off; a test of them turns them on
		Game.requestedLoadingState = 1;
		Game.requestedApplicationLoadResources = true;
		Game.setDifficulty(1);
		host = new Host();
		host.launch(J2MEActivity.class, new Intent());
		until(() -> Game.hud != null && Game.gameTime > 0, 20000); // the fade-in has ended: keys reach the game
		host.run(500);
	}

	protected void until(BooleanSupplier condition, long ms) {
		assertTrue("timed out", host.until(condition, ms));
	}

	/** Presses and releases a game key. */
	protected void key(int code) {
		HG.handleKeyPress(code, false, true);
		host.run(60);
		HG.handleKeyRelease(code);
		host.run(60);
	}

	/** A tap at screen point x, y. */
	protected void tap(int x, int y) {
		HG.handlePointerPressed(x, y, false, false);
		host.run(60);
		HG.handlePointerPressed(x, y, true, false);
		HG.handlePointerReleased(x, y);
		host.run(60);
	}
}
