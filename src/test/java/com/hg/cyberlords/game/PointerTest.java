/*
 * Unit tests of Game's pointer handling without a running game. The setup gives pointer boxes, a
 * quick menu, a HUD, the in-game cursor mode and a goto camera position of (100, 100). One test
 * taps a quick menu slot box; the other drags the map and checks the camera, the momentum left
 * behind and that a click after the drag is ignored.
 */
package com.hg.cyberlords.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class PointerTest {

	@Before
	public void setUp() {
		com.hg.cyberlords.conf.Config.POINTER_CLICK_TOLERANCE = 20;
		Pointer.initPointerBox();
		Game.qmenu = new QuickMenu();
		Game.hud = new HUD(0, 20, null);
		Game.cursorIngameMode = true;
		Game.dialogMode = false;
		Game.messageOptionSelectMode = false;
		Game.gotoCameraX = 100;
		Game.gotoCameraY = 100;
	}

	@Test
	public void clickOnQuickMenuSlotRunsIt() {
		GameDesignHeroes.heroes = new int[0][];
		Game.hcr = new HeroCharacterRoster(null);
		Game.mm = new MessageManager();
		GameDesignDialogs.initBigVersion();
		Game.dm = new DialogManager(null);
		Game.dm.fillDialogs();
		Game.qmenu.activate();
		// The exit slot's box spans 200 to 230 in x and 300 to 320 in y, so (210, 310) is inside
		// it.
		Pointer.setPointerBox(Pointer.POINTER_BOX_QUICK_MENU_SLOT_0 + QuickMenu.QUICKSLOT_EXIT, 200, 300, 30, 20);

		// First the press, then the call with the click flag, as GameTest's tap sends them.
		Game.onPointerPressed(210, 310, false, false);
		Game.onPointerPressed(210, 310, true, false);

		assertEquals(QuickMenu.QUICKSLOT_EXIT, Game.qmenu.selectedItem);
		assertFalse(Game.qmenu.activated);
		assertTrue(Game.dialogMode);
	}

	@Test
	public void dragScrollsTheMapAndLeavesMomentum() {
		Game.onPointerPressed(200, 200, false, false);
		Game.onPointerMove(230, 190, 200, 200);
		Game.onPointerMove(250, 180, 230, 190);
		Game.onPointerReleased(250, 180);

		// The drag moved from (200, 200) to (250, 180), so the camera moves by the opposite: 100 -
		// 50 = 50 in x and 100 + 20 = 120 in y.
		assertEquals(50, Game.gotoCameraX);
		assertEquals(120, Game.gotoCameraY);
		assertEquals(10, Game.ingameFlickMoveCounter);
		// Momentum comes from the last move only, (230, 190) to (250, 180), negated: -20 in x and
		// +10 in y.
		assertEquals(-20, Game.ingameFlickMoveDirectionX);
		assertEquals(10, Game.ingameFlickMoveDirectionY);
		// a click reported for the drag does nothing
		assertFalse(Game.onPointerPressed(250, 180, true, false));
	}
}
