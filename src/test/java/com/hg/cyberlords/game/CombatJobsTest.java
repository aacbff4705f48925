/*
 * Drives combat, the hero option wheel, implants, placeable specials, healing and resting through
 * taps and key presses on the running game that GameTest starts, then asserts on the resulting
 * game state. The helpers build on each other: click scrolls the camera to an object if needed and
 * taps its screen point, openWheel clicks a hero until optionMode is on, and choose turns the
 * wheel with key 4 until the wanted option is on top and fires it with key 6. Tests that need gang
 * members first call enterAreaTwo, which queues event 1 and waits for area 2; the others stay in
 * area 0. Many tests put items straight into hero slots before opening the wheel so that it offers
 * the matching options.
 */
package com.hg.cyberlords.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hg.cyberlords.HG;
import com.hg.j2me.J2MEActivity;

import org.junit.Before;
import org.junit.Test;

public class CombatJobsTest extends GameTest {

	@Before
	public void noTutorials() {
		HG.setOption(8, 0, J2MEActivity.getInstance());
		until(() -> Game.cameraX == Game.gotoCameraX && Game.cameraY == Game.gotoCameraY, 3000);
	}

	private MovingObjectHero hero(int i) {
		return Game.hcr.activeHeroes[i];
	}

	/** Clicks object o, first scrolling the view to it if it is off screen. */
	private void click(GameObject o) {
		// The object counts as on screen only if it lies at least one tile inside each edge of the
		// span from cameraX to cameraX + 2 * centerX, and the same for y; for example, with
		// cameraX 0, centerX 320 and realTilesize 32, any x from 32 to 608 needs no scroll.
		if (o.x < Game.cameraX + Game.realTilesize || o.x > Game.cameraX + Game.centerX * 2 - Game.realTilesize
				|| o.y < Game.cameraY + Game.realTilesize || o.y > Game.cameraY + Game.centerY * 2 - Game.realTilesize) {
			// Camera and goto target get the same value, which centres o: cameraX becomes o.x -
			// centerX. The 100 ms run lets the game draw the new view before the tap.
			Game.cameraX = Game.gotoCameraX = o.x - Game.centerX;
			Game.cameraY = Game.gotoCameraY = o.y - Game.centerY;
			host.run(100);
		}
		// World to screen: subtract the camera, then add the HUD's width and height; the point is
		// taken 4 pixels above o.y.
		tap(o.x - Game.cameraX + Game.hud.width, o.y - Game.cameraY + Game.hud.height - 4);
	}

	/** Selects hero i alone and opens its option wheel by clicking it again. */
	private void openWheel(int i) {
		// A hero that is not already the single selection is clicked once to select it; only the
		// click on an already selected hero opens the wheel, which the optionMode assertion
		// checks.
		if (Game.hcr.lastSelectedSingle != i || !hero(i).isSelected) {
			click(hero(i));
		}
		click(hero(i));
		assertTrue(Game.optionMode);
	}

	/** Turns the wheel right until the option is on top, then takes it with fire. */
	private void choose(int option) {
		// At most six turns of key 4, each followed by 400 ms for the rotation; if the option
		// never reaches the top, key 6 still fires and the calling test's own assertions fail.
		for (int k = 0; Game.ho.options[Game.ho.topItem] != option && k < 6; k++) {
			key(4);
			host.run(400);
		}
		key(6);
	}

	private void enterAreaTwo() {
		Game.queuedEventID = 1; // the south exit of area 0
		// Waits up to 15 s until area 2 is current and Game.ed.gom is the same object as Game.gom.
		until(() -> Game.area == 2 && Game.ed.gom == Game.gom, 15000);
		host.run(2500); // loading ends and the view fades in
	}

	/**
	 * Adds up the stack sizes of all group inventory items with id 4000, since one kind of ammo
	 * can fill several stacks.
	 */
	private int ammo() {
		int n = 0;
		for (Object o : Game.hcr.groupInventory.items) {
			n += ((InventoryItem) o).id == 4000 ? ((InventoryItem) o).stackSize : 0;
		}
		return n;
	}

	private MovingObjectINC gang(int i) {
		return (MovingObjectINC) Game.gom.gameObjectsINC.elementAt(i);
	}

	@Test
	public void theGroupKillsAGangMemberForCombatXp() {
		enterAreaTwo();
		int ammo = ammo();
		gang(0).hitPoints = gang(0).maxHitPoints / 6; // a short fight, so that he can't down both heroes first
		click(gang(0));
		// Command 2 is what a click on a gang member gives an armed, selected hero 0; the
		// empty-handed test expects 1 instead.
		assertEquals(2, hero(0).command);
		until(() -> Game.kcm.getNumberOfKills(0) == 1, 30000);
		assertTrue(Game.hcr.xpCombatCounter > 0);
		assertTrue(ammo() < ammo + 20); // shots used up ammo; the loot brought 20
		// After this single kill, achievement entry 2 must count exactly 1.
		assertEquals(1, Game.ach.achievements[2].getAmmount());
	}

	@Test
	public void anEmptyHandedHeroAttacksAndGetsTheHint() {
		enterAreaTwo();
		// Use slot 0 is emptied, and hero 0 is selected alone first, so that the next click on the
		// gang member gives an order to this hero only.
		hero(0).useSlots[0] = null;
		click(hero(0));
		click(gang(0));
		assertEquals(1, hero(0).command);
		// Trigger 114 must be set within 2 s of the attack order.
		until(() -> Game.gtm.getGameTrigger(114), 2000);
	}

	@Test
	public void anInvisibleHeroIsNotSeenAndStrikesFromBehind() {
		enterAreaTwo();
		Game.hcr.moveGroupTo(15, 9);
		// Implant 10012 in implant slot 1 is the one MovingObjectHeroTest also switches for
		// invisibility; a weapon goes into use slot 0 so the hero can attack.
		hero(0).implants[1] = new InventoryItemImplants(10012);
		hero(0).useSlots[0] = new InventoryItemWeapon(0, 1);
		openWheel(0);
		choose(HeroOptions.OPTION_START_INVISIBILITY);
		host.run(100);
		assertTrue(hero(0).heroStatus[1]);
		click(gang(0));
		assertEquals(2, hero(0).command);
		// The assertion runs on every poll, so the gang member must never target hero 0 while
		// status 1 is set; the wait ends once achievement entry 9 is above 0.
		until(() -> {
			assertFalse(hero(0).heroStatus[1] && gang(0).primaryAttackTarget == hero(0)); // unseen while invisible
			return Game.ach.achievements[9].getAmmount() > 0; // the sneak attack
		}, 5000);
		// The sneak attack has also ended the invisibility.
		assertFalse(hero(0).heroStatus[1]);
	}

	@Test
	public void aGangMemberWalksHisPatrolRoute() {
		enterAreaTwo();
		int t = Game.realTilesize;
		MovingObjectINC guard = gang(2);
		// Positions are compared in whole tiles by dividing by realTilesize; the third gang object
		// must reach tile (25, 12) and after it (25, 8), each within 10 s, so the two waits also
		// check the route's order.
		until(() -> guard.x / t == 25 && guard.y / t == 12, 10000); // the route's second point
		until(() -> guard.x / t == 25 && guard.y / t == 8, 10000);
	}

	@Test
	public void theWheelRotatesClosesAndSelectsAll() {
		openWheel(0);
		int top = Game.ho.topItem;
		key(4);
		host.run(400);
		// One turn with key 4 and 400 ms must change the top item.
		assertTrue(Game.ho.topItem != top);
		// Key 8 closes the wheel and returns to the in-game cursor.
		key(8);
		assertFalse(Game.optionMode);
		assertTrue(Game.cursorIngameMode);
		// two specials and three implants: the wheel holds all seven entries
		hero(0).useSlots[0] = new InventoryItemSpecial(1200, 1);
		hero(0).useSlots[1] = new InventoryItemSpecial(1100, 1);
		hero(0).implants[0] = new InventoryItemImplants(10002);
		hero(0).implants[1] = new InventoryItemImplants(10011);
		hero(0).implants[2] = new InventoryItemImplants(10021);
		openWheel(0);
		choose(HeroOptions.OPTION_SELECT_ALL);
		// Select all is reached even with the wheel at its fullest, and both heroes end up
		// selected.
		assertTrue(hero(0).isSelected && hero(1).isSelected);
	}

	@Test
	public void theWheelSwitchesThePrimaryWeapon() {
		// A second weapon in use slot 1 gives the wheel a weapon switch; taking it makes use slot
		// 1 the active hand.
		hero(0).useSlots[1] = new InventoryItemWeapon(0, 1);
		openWheel(0);
		choose(HeroOptions.OPTION_SWITCH_PRIMARY_WEAPON);
		assertEquals(1, hero(0).activeHand);
	}

	@Test
	public void anImplantAbilityIsSwitchedOnAndOff() {
		// Implant 10011 gives the shield options; heroStatus[0] follows each choice after 100 ms,
		// and switching the shield off also sets trigger 116.
		hero(0).implants[1] = new InventoryItemImplants(10011);
		openWheel(0);
		choose(HeroOptions.OPTION_START_SHIELD);
		host.run(100);
		assertTrue(hero(0).heroStatus[0]);
		openWheel(0);
		choose(HeroOptions.OPTION_END_SHIELD);
		host.run(100);
		assertFalse(hero(0).heroStatus[0]);
		assertTrue(Game.gtm.getGameTrigger(116));
	}

	@Test
	public void mindControlTakesOverAGangMember() {
		enterAreaTwo();
		hero(0).implants[0] = new InventoryItemImplants(10002);
		hero(0).useSlots[1] = new InventoryItemWeapon(99, 1);
		openWheel(0);
		choose(HeroOptions.OPTION_START_MINDCONTROL);
		// The option does not act at once: it starts target selection, and the next click names
		// the target.
		assertTrue(Game.cursorTargetSelectMode);
		click(gang(0));
		assertEquals(4, hero(0).command);
		// The order becomes command 4, and within 15 s the gang member's controlStateCounter must
		// rise above 0.
		until(() -> gang(0).controlStateCounter > 0, 15000);
	}

	@Test
	public void anUplinkUsesTheTerminalFromAfar() {
		hero(0).implants[0] = new InventoryItemImplants(10000);
		hero(0).useSlots[1] = new InventoryItemWeapon(98, 1);
		// In area 0 the locked door is interactive object 1 and the terminal object 2.
		GameObjectInteractive door = (GameObjectInteractive) Game.gom.gameObjectsInteractive.elementAt(1);
		GameObjectInteractive terminal = (GameObjectInteractive) Game.gom.gameObjectsInteractive.elementAt(2);
		assertTrue(door.isLocked);
		openWheel(0);
		choose(HeroOptions.OPTION_START_UPLINK);
		click(terminal);
		// With the uplink active, a click on the terminal gives selector option 10.
		assertEquals(10, Game.selectorOption);
		until(() -> !door.isLocked, 20000);
		// Hero and terminal stay more than one tile apart by Manhattan distance, so the door was
		// opened without walking to the terminal.
		assertTrue(Math.abs(hero(0).x - terminal.x) + Math.abs(hero(0).y - terminal.y) > Game.realTilesize);
	}

	/** Hero 0 takes the medikit from the wheel and heals the half-hurt hero 1 with it. */
	private void healHeroOneWith(int medikit, int option) {
		// Hero 1 starts at half its maximum, so the final wait needs healing past 5/8 of it: with
		// maxHitPoints 80000 it starts at 40000 and must pass 50000.
		hero(1).hitPoints = hero(1).maxHitPoints / 2;
		// A stack of three of the given medikit goes into use slot 1, where the wheel offers it.
		hero(0).useSlots[1] = new InventoryItemWeapon(medikit, 3);
		openWheel(0);
		choose(option);
		assertTrue(Game.cursorTargetSelectMode);
		click(hero(1));
		until(() -> hero(1).hitPoints > hero(1).maxHitPoints * 5 / 8, 15000);
	}

	@Test
	public void aMedikitHealsAnotherHeroOverTime() {
		healHeroOneWith(1000, HeroOptions.OPTION_USE_MEDIC);
	}

	@Test
	public void aRangedMedikitHealsFromAfar() {
		healHeroOneWith(1050, HeroOptions.OPTION_USE_MEDIC_RANGE);
		// Only the ranged use is expected to count on achievement entry 11.
		assertTrue(Game.ach.achievements[11].getAmmount() > 0);
	}

	@Test
	public void aMineBlowsUpAPassingGangMember() {
		enterAreaTwo();
		int t = Game.realTilesize;
		hero(0).useSlots[1] = new InventoryItemSpecial(1200, 1);
		openWheel(0);
		choose(HeroOptions.OPTION_USE_MINES);
		// The tap aims at the centre of tile (4, 10), mapped to the screen by the HUD width and
		// the camera.
		tap(Game.hud.width + 4 * t + t / 2 - Game.cameraX, 10 * t + t / 2 - Game.cameraY);
		// Placing takes game time, so the test waits up to 10 s for the single placeable helper.
		until(() -> Game.gom.gameObjectsPlaceableHelpers.size() == 1, 10000);
		GameObjectPlaceableHelper mine = (GameObjectPlaceableHelper) Game.gom.gameObjectsPlaceableHelpers.elementAt(0);
		assertTrue(mine instanceof GameObjectMine);
		MovingObjectINC guard = gang(2);
		int hp = guard.hitPoints;
		mine.x = 25 * t + t / 2; // moved onto the guard's patrol route
		mine.y = 10 * t + t / 2;
		// The mine leaves the helper list when it fires; the guard's hit points must then fall
		// below the value read before the move.
		until(() -> Game.gom.gameObjectsPlaceableHelpers.isEmpty(), 20000);
		until(() -> guard.hitPoints < hp, 2000);
		assertEquals(1, Game.ach.achievements[7].getAmmount());
	}

	@Test
	public void aSentryIsPlacedAndPickedUpAgain() {
		int t = Game.realTilesize;
		hero(0).useSlots[1] = new InventoryItemSpecial(1100, 1);
		openWheel(0);
		choose(HeroOptions.OPTION_USE_SENTRY);
		// The sentry goes to the centre of tile (16, 12).
		tap(Game.hud.width + 16 * t + t / 2 - Game.cameraX, 12 * t + t / 2 - Game.cameraY);
		until(() -> Game.gom.gameObjectsPlaceableHelpers.size() == 1, 10000);
		host.run(200);
		// Placing used up the single sentry item in use slot 1.
		assertTrue(hero(0).useSlots[1] == null);
		GameObjectPlaceableHelper sentry = (GameObjectPlaceableHelper) Game.gom.gameObjectsPlaceableHelpers.elementAt(0);
		assertTrue(sentry instanceof GameObjectSentry);
		click(sentry);
		// Clicking a placed sentry gives selector option 8; once it is gone from the list, item
		// 1100 is back in the group inventory.
		assertEquals(8, Game.selectorOption);
		until(() -> Game.gom.gameObjectsPlaceableHelpers.isEmpty(), 10000);
		assertTrue(Game.hcr.groupInventory.hasItem(new InventoryItemSpecial(1100, 1)));
	}

	@Test
	public void downedHeroesStandUpAndTheGroupRestsAndHeals() {
		hero(1).hitPoints = 0;
		// Zero hit points must mark hero 1 dead within 2 s, and within 5 s more it must stand
		// again with hit points above 0, with no input.
		until(() -> hero(1).isDead, 2000);
		until(() -> !hero(1).isDead && hero(1).hitPoints > 0, 5000);
		// An EventQueue built on {0, -57} and run directly starts party rest; once rest mode ends
		// within 5 s, hero 1 is at full hit points.
		new EventQueue(new int[] { 0, -57 }, 1, 0, 0, false).run();
		assertTrue(Game.partyRestMode);
		until(() -> !Game.partyRestMode, 5000);
		assertEquals(hero(1).maxHitPoints, hero(1).hitPoints);
		hero(0).hitPoints = 1;
		// The queue {0, -46} heals hero 0 from 1 to full at once, with no game time run between.
		new EventQueue(new int[] { 0, -46 }, 1, 0, 0, false).run();
		assertEquals(hero(0).maxHitPoints, hero(0).hitPoints);
	}
}
