/*
 * Checks SaveGameManager's static save-slot bookkeeping under Robolectric. The availability record
 * (status bits plus per-slot time and area) must come back through writeAvailable followed by
 * loadAvailable. writeSavegame only queues a save and raises the loading overlay.
 */
package com.hg.cyberlords.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SaveGameManagerTest {

	@Test
	public void slotAvailabilitySurvivesWriteAndLoad() {
		SaveGameManager.saveGameTime = new int[4];
		SaveGameManager.saveGameArea = new int[4];
		// Gives SaveGameManager the Robolectric application before anything is written.
		SaveGameManager.loadWithContext(RuntimeEnvironment.getApplication(), SaveGameManager.LOAD_AVAILABLE);
		// 0x80 | 2 is 0x82, the value asserted after reloading.
		SaveGameManager.saveGameStatus = 0x80 | 2;
		SaveGameManager.saveGameTime[1] = 754;
		SaveGameManager.saveGameArea[1] = 2;
		SaveGameManager.writeAvailable();

		// All three fields are cleared, so the assertions pass only if loadAvailable restores
		// them.
		SaveGameManager.saveGameStatus = 0;
		SaveGameManager.saveGameTime = new int[4];
		SaveGameManager.saveGameArea = new int[4];
		SaveGameManager.loadAvailable();

		assertEquals(0x82, SaveGameManager.saveGameStatus);
		assertEquals(754, SaveGameManager.saveGameTime[1]);
		assertEquals(2, SaveGameManager.saveGameArea[1]);
	}

	@Test
	public void requestedSaveWaitsForTheOverlay() {
		// Reset first so the asserted 1 can only come from writeSavegame.
		SaveGameManager.doSaving = 0;
		SaveGameManager.writeSavegame(3);

		assertEquals(1, SaveGameManager.doSaving);
		assertEquals(3, SaveGameManager.outstandingSlot);
		assertTrue(SaveGameManager.showLoadingProcess);
	}
}
