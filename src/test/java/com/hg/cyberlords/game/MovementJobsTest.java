/*
 * Runs movement and selection jobs on the live game: moving the cursor by keys and stick, flick
 * scrolling, walking the selected heroes by a click, selecting heroes, and sleep mode. click maps
 * a world point to the screen by subtracting the camera and adding the HUD's size, with no
 * scrolling, so targets must already be in view. Tests wait with until or host.run and then
 * compare positions or flags.
 */
package com.hg.cyberlords.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import com.hg.cyberlords.HG;
import com.hg.cyberlords.util.KeyHandler;
import com.hg.j2me.J2MEActivity;

import org.junit.Test;

public class MovementJobsTest extends GameTest {

	/** Clicks the map at world point x, y. */
	protected void click(int x, int y) {
		tap(x - Game.cameraX + Game.hud.width, y - Game.cameraY + Game.hud.height);
	}

	protected MovingObjectHero hero(int i) {
		return Game.hcr.activeHeroes[i];
	}

	@Test
	public void keysMoveTheCursorOntoAHero() {
		KeyHandler.setControlMode(1);
		// The cursor's world x is the camera plus selectorX; moving either counts as a cursor
		// move.
		int x = Game.cameraX + Game.selectorX;
		key(4);
		assertTrue(Game.cameraX + Game.selectorX > x);
		Game.selectorX = hero(1).x - Game.cameraX;
		Game.selectorY = hero(1).y - Game.cameraY - 4;
		key(5);
		// With the selector placed 4 pixels above hero 1, key 5 gives selector option 4.
		assertEquals(4, Game.selectorOption);
	}

	@Test
	public void theJoystickMovesTheCursorInKeyMode() {
		int x = Game.cameraX + Game.selectorX;
		host.stick(1, 0);
		host.run(100);
		host.stick(0, 0);
		assertTrue(Game.cameraX + Game.selectorX > x);
		// Stick input also sets control mode 1.
		assertEquals(1, KeyHandler.getControlMode());
	}

	@Test
	public void aFlickScrollsTheCamera() {
		int cx = Game.cameraX;
		// Two drags of 50 pixels each to the left, 20 ms apart; 500 ms after the release, the
		// camera must have moved more than 100 pixels, more than the drag itself, so the flick
		// went on by momentum.
		KeyHandler.pointerPressed(500, 300);
		KeyHandler.pointerDragged(450, 300);
		host.run(20);
		KeyHandler.pointerDragged(400, 300);
		KeyHandler.pointerReleased(400, 300);
		host.run(500);
		assertTrue(Game.cameraX > cx + 100);
	}

	@Test
	public void aClickWalksTheSelectedHeroesAndABlockedOneVibrates() {
		// Option 6 is set to 1 before the clicks, which the vibration check at the end needs.
		HG.setOption(6, 1, J2MEActivity.getInstance());
		int t = Game.realTilesize;
		int x = 18 * t + t / 2, y = 12 * t + t / 2;
		click(x, y);
		assertTrue(hero(0).currentPath != null);
		// The hero must come within one tile in x and two tiles in y of the target within 8 s.
		until(() -> Math.abs(hero(0).x - x) < t && Math.abs(hero(0).y - y) < t * 2, 8000);
		Vibrator v = (Vibrator) J2MEActivity.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
		assertFalse(shadowOf(v).isVibrating());
		Game.cameraX = Game.gotoCameraX = 0; // scrolled to the wall at tile (9, 5)
		click(9 * t + t / 2, 5 * t + t / 2);
		assertTrue(shadowOf(v).isVibrating());
	}

	@Test
	public void heroesAreSelectedByClickKeysAndSelectAll() {
		// The click lands 4 pixels above hero 1 and selects it alone.
		click(hero(1).x, hero(1).y - 4);
		assertFalse(hero(0).isSelected);
		assertTrue(hero(1).isSelected);
		key(16);
		assertTrue(hero(0).isSelected);
		assertFalse(hero(1).isSelected);
		// Key 16 selects hero 0 alone and sets gotoCameraX to hero 0's x minus selectorX.
		assertEquals(hero(0).x - Game.selectorX, Game.gotoCameraX);
		key(10);
		assertTrue(hero(0).isSelected && hero(1).isSelected);
		// Key 10 selects all heroes and sets lastSelectedSingle to -1.
		assertEquals(-1, Game.hcr.lastSelectedSingle);
	}

	@Test
	public void sleepModeFreezesTheWorld() {
		int t = Game.realTilesize;
		HG.setOption(8, 1, null); // tutorials on
		// Key 12 starts sleep mode, which freezes the game and shows a tutorial dialog.
		key(12);
		assertTrue(Game.sleepMode);
		assertTrue(Game.isFreezed());
		assertTrue(Game.dialogMode);
		key(8); // the tutorial hint is closed
		assertTrue(Game.gtm.getGameTrigger(117));
		int x = hero(0).x;
		click(18 * t, 12 * t);
		host.run(800);
		// While asleep, a click and 800 ms of game time leave hero 0 where it was; a second key 12
		// ends sleep, and the hero moves.
		assertEquals(x, hero(0).x);
		key(12);
		host.run(800);
		assertTrue(hero(0).x != x);
	}
}
