/*
 * Checks implant upgrades without a running game. The setup sets the game's triggers, achievements
 * and messages, builds a roster, adds one hero, makes it the single selection and installs implant
 * 10011 in its implant slot 1. One test runs HeroCharacterScreen.acceptActivate on that implant's
 * body slot; the other raises xp through gainXP and reads the upgrade flag.
 */
package com.hg.cyberlords.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hg.cyberlords.conf.Config;

import org.junit.Before;
import org.junit.Test;

public class ImplantUpgradeTest {
	static {
		// scale 2, the base the sizes are given for; set before the game classes load
		Config.SCALE = 2;
	}

	private HeroCharacterRoster hcr;
	private MovingObjectHero hero;

	@Before
	public void setUp() {
		Game.gtm = new GameTriggerManager();
		Game.ach = new Achievements();
		Game.mm = new MessageManager();
		hcr = new HeroCharacterRoster(new GameObjectManager(null, null, 0, false));
		Game.hcr = hcr;
		hero = hcr.addHeroToRoster(0, 0, 0);
		hcr.lastSelectedSingle = 0;
		hero.implants[1] = new InventoryItemImplants(10011);
	}

	@Test
	public void anUpgradeCostsTheXpOfTheNextLevel() {
		hero.xp = 1000;
		HeroCharacterScreen screen = new HeroCharacterScreen(hcr.groupInventory, hcr, true);
		screen.confirmedItem = screen.activateItem = HeroCharacterScreen.INVENTORY_SLOT_BODY;
		screen.confirmedPart = screen.activatePart = 1;
		screen.confirmedObject = hero.implants[1];
		// Each call raises the power level by one and takes xp: 1000 drops to 700 (300 for the
		// first level), then to 100 (600 for the second), ending at level 2.
		screen.acceptActivate();
		assertEquals(700, hero.xp);
		screen.acceptActivate();
		assertEquals(100, hero.xp);
		assertEquals(2, hero.implantsPowerLevel[1]);
	}

	@Test
	public void gainingXpAnnouncesTheLastUpgrade() {
		// A hero at level 2 that gains 1000 xp must get showPossibleUpgrade set.
		hero.implantsPowerLevel[1] = 2;
		hcr.gainXP(1000, hcr);
		assertTrue(hero.showPossibleUpgrade);
	}
}
