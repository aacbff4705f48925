package com.hg.cyberlords.game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StoryJobsTest extends GameTest {

	@Test
	public void aJumpRunsTheWholeTargetScript() {
		int cash = Game.hcr.groupInventory.totalCash;
		new EventQueue(new int[] { 0, -50, 3 }, 1, 0, 0, false).run();
		assertEquals(cash + 100, Game.hcr.groupInventory.totalCash);
	}
}
