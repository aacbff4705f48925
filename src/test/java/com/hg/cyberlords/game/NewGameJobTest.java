/*
 * Checks the new game that GameTest sets up: area 0, two heroes, and objects in gameObjectsINC.
 */
package com.hg.cyberlords.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NewGameJobTest extends GameTest {
	@Test
	public void aNewGameShowsTheStartPartyInAreaZero() {
		assertEquals(0, Game.area);
		assertEquals(2, Game.hcr.numberOfHeroes);
		assertTrue(Game.gom.gameObjectsINC.size() > 0);
	}
}
