/*
 * Plain JUnit tests, without Robolectric, of ProductFlavorsManager's static state: init keeps its
 * first flavour config, and the flag getters read game data, falling back to not free and billing
 * on when the keys are absent.
 */
package com.hg.cyberlords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ProductFlavorsManagerTest {
	@Test
	public void initRunsTheFlavourOnceAndMarksTheOfflineVersion() {
		ProductFlavorsManager.init();
		ProductFlavorsConfig config = ProductFlavorsManager.productFlavorsConfigInstance;
		// A second init must leave the same config instance in place.
		ProductFlavorsManager.init();
		assertSame(config, ProductFlavorsManager.productFlavorsConfigInstance);
		assertEquals("true", ProductFlavorsManager.getGameData().get(ProductFlavorsManager.GAME_DATA_KEY_OFFLINE_VERSION));
	}

	@Test
	public void flagsReadGameDataWithTheirDefaults() {
		ProductFlavorsManager.getGameData().remove(ProductFlavorsManager.GAME_DATA_KEY_FREE_VERSION);
		ProductFlavorsManager.getGameData().remove(ProductFlavorsManager.GAME_DATA_KEY_USE_BILLING_BACKEND);
		assertFalse(ProductFlavorsManager.isFreeVersion());
		assertTrue(ProductFlavorsManager.isBillingEnabled());
		// setGameData stores strings; "true" and "false" flip both flags.
		ProductFlavorsManager.setGameData(ProductFlavorsManager.GAME_DATA_KEY_FREE_VERSION, "true");
		ProductFlavorsManager.setGameData(ProductFlavorsManager.GAME_DATA_KEY_USE_BILLING_BACKEND, "false");
		assertTrue(ProductFlavorsManager.isFreeVersion());
		assertFalse(ProductFlavorsManager.isBillingEnabled());
	}
}
