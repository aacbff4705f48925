/*
 * Unit tests of how MovingObjectHero.update turns installed implants into hero status flags.
 * Switchable implants change status only through switchImplantStatus and the next update, passive
 * ones act on every update, and starting an action turns invisibility off.
 */
package com.hg.cyberlords.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hg.cyberlords.conf.Config;

import org.junit.Test;

public class MovingObjectHeroTest {
	static {
		// scale 2, the base the sizes are given for; set before the game classes load
		Config.SCALE = 2;
	}


	@Test
	public void switchableImplantsActOnlyWhileOnAndPassiveOnesAlways() {
		MovingObjectHero hero = new MovingObjectHero(0, 0, 0);
		hero.implants[0] = new InventoryItemImplants(10003);
		hero.implants[1] = new InventoryItemImplants(10011);
		hero.implantsPowerLevel[1] = 2;
		hero.update();
		// Implant 10003 in slot 0 sets status 4 on update without being switched on; implant 10011
		// leaves status 0 off until it is switched on.
		assertTrue(hero.heroStatus[4]);
		assertFalse(hero.heroStatus[0]);

		hero.switchImplantStatus(1, true);
		hero.update();
		assertTrue(hero.heroStatus[0]);
		// The status level copies implantsPowerLevel[1], here 2.
		assertEquals(2, hero.heroStatusLevel[0]);

		hero.switchImplantStatus(1, false);
		hero.update();
		assertFalse(hero.heroStatus[0]);
		assertFalse(hero.implants[1].isActive);
	}

	@Test
	public void brokenInvisibilitySwitchesTheImplantOff() {
		MovingObjectHero hero = new MovingObjectHero(0, 0, 1);
		hero.implants[1] = new InventoryItemImplants(10012);
		// currentInvisibility is set to 3000 before the invisibility implant is switched on.
		hero.currentInvisibility = 3000;
		hero.switchImplantStatus(1, true);
		hero.update();
		assertTrue(hero.heroStatus[1]);
		// starting an action ends invisibility, as an attack does
		hero.startUsing(MovingGameObject.USING_STATE_NONE, null, false);
		hero.update();
		assertFalse(hero.heroStatus[1]);
		// The same update also marks the implant inactive.
		assertFalse(hero.implants[1].isActive);
	}
}
