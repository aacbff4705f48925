/*
 * Handles touch input on the game screen. Drawing code registers hit boxes with setPointerBox in a
 * static table that initPointerBox empties, and getBox maps a point to the highest-numbered box
 * that contains it, with each box widened by POINTER_EXPANDED. A press records the start point and
 * the box under it. Once movement passes Config.POINTER_CLICK_TOLERANCE, the gesture counts as a
 * drag: it pans the camera, scrolls a message or the inventory strip, or carries an item. The
 * release turns a pan or scroll into a flick or drops the carried item, and a click does nothing
 * if the gesture was a drag. All state is static and shared by one gesture at a time, so press
 * must come before move, hold, release and click.
 */
package com.hg.cyberlords.game;

import com.hg.cyberlords.HG;
import com.hg.cyberlords.conf.Config;
import com.hg.j2me.lcdui.Graphics;

/**
 * Touch input of the game screen. Screens register hit boxes while drawing (cleared by
 * initPointerBox before every frame); a click on a box does what the matching key does. Pointer
 * modes (Game.getCurrentPointerMode): 0 none, 1 cursor, 2 message options, 3 hero options,
 * 4 inventory, 5 camera drive.
 */
public class Pointer {

	/**
	 * Box ids index the boxes table; groups are found by offset from a base, such as quick menu
	 * slots from 1, wheel options from 7, equipment 14..23 as slot and part pairs, trading 24..35
	 * and hero HUD entries from 38.
	 */
	public static final int POINTER_BOX_QUICK_MENU_TOP = 0;
	public static final int POINTER_BOX_QUICK_MENU_SLOT_0 = 1;
	public static final int POINTER_CIRCLE_OPTION_CENTER = 6;
	public static final int POINTER_CIRCLE_OPTION_BOX_0 = 7;
	public static final int POINTER_EQUIPMENT_SLOT_BOX_0 = 14;
	public static final int POINTER_TRADING_SLOT_BOX_0 = 24;
	public static final int POINTER_INVENTORY_HORIZONTAL_BOX = 36;
	public static final int POINTER_INVENTORY_VERTICAL_BOX = 37;
	public static final int POINTER_HUD_HERO_0 = 38;
	public static final int POINTER_SOFTKEY_SLEEP = 42;
	public static final int POINTER_SOFTKEY_BACK = 43;
	/**
	 * Table size; every id passed to setPointerBox must be below it.
	 */
	public static final int POINTER_BOXES = 44;

	// pixels added around every box
	public static int POINTER_EXPANDED;
	public static int scale;

	/**
	 * Each row holds x, y, width and height; a width of -1 marks a box not registered since the
	 * last initPointerBox.
	 */
	private static final int[][] boxes = new int[POINTER_BOXES][4];

	static {
		// Clears the table before any frame is drawn, so getBox returns -1 until boxes are
		// registered.
		initPointerBox();
	}

	/**
	 * Start point of the current press; drag distance and swipe direction are measured from here.
	 */
	private static int pressX, pressY;
	/**
	 * -1 when the press hit no box, which mode 1 treats as panning the world.
	 */
	private static int pressBox = -1;
	/**
	 * Set once the pointer moves past the click tolerance (or on an inventory hold); a dragged
	 * gesture makes the click event return false.
	 */
	private static boolean dragged;
	/**
	 * True when the drag moves the inventory strip instead of carrying an item.
	 */
	private static boolean scrolling;
	/**
	 * Last move delta, reused at release as the flick direction.
	 */
	private static int lastDX, lastDY;
	// time in ms the selector stays visible after a touch
	private static int selectorShowTime;

	public static void initPointerBox() {
		for (int i = 0; i < POINTER_BOXES; i++) {
			boxes[i][0] = -1;
			boxes[i][1] = -1;
			boxes[i][2] = -1;
			boxes[i][3] = -1;
		}
	}

	public static void setPointerBox(int id, int x, int y, int w, int h) {
		boxes[id][0] = x;
		boxes[id][1] = y;
		boxes[id][2] = w;
		boxes[id][3] = h;
	}

	/**
	 * Higher ids are drawn later (on top) and win: wheel entries before the wheel centre, the HUD
	 * before everything.
	 */
	public static int getBox(int x, int y) {
		// Searching from the highest id down makes later-drawn boxes win where boxes overlap.
		for (int i = POINTER_BOXES - 1; i >= 0; i--) {
			int[] b = boxes[i];
			// b[2] >= 0 skips unregistered boxes. Example: x 10, width 20 and POINTER_EXPANDED 4
			// accept x from 6 through 33.
			if (b[2] >= 0 && x >= b[0] - POINTER_EXPANDED && x < b[0] + b[2] + POINTER_EXPANDED
					&& y >= b[1] - POINTER_EXPANDED && y < b[1] + b[3] + POINTER_EXPANDED) {
				return i;
			}
		}
		return -1;
	}

	public static void gamePointerPressEvent(int mode, int x, int y) {
		pressX = x;
		pressY = y;
		// Uses the boxes registered while the last frame was drawn.
		pressBox = getBox(x, y);
		dragged = false;
		scrolling = false;
		lastDX = 0;
		lastDY = 0;
		// A new touch stops any flick still running from the last release.
		if (mode == 1) {
			Game.ingameFlickMoveCounter = 0;
		}
		if (mode == 4) {
			Game.inventoryFlickMoveCounter = 0;
		}
	}

	public static void gamePointerMoveEvent(int mode, int x, int y, int oldX, int oldY) {
		lastDX = x - oldX;
		lastDY = y - oldY;
		// Manhattan distance from the press; a move from (100,100) to (103,104) measures 7 against
		// the tolerance.
		if (!dragged && Math.abs(x - pressX) + Math.abs(y - pressY) > Config.POINTER_CLICK_TOLERANCE) {
			dragged = true;
			// a drag along the inventory strip scrolls it, across it takes the item along
			scrolling = (pressBox == POINTER_INVENTORY_VERTICAL_BOX || pressBox == POINTER_INVENTORY_HORIZONTAL_BOX)
					&& (pressBox == POINTER_INVENTORY_VERTICAL_BOX) == (Math.abs(y - pressY) > Math.abs(x - pressX));
			// In the inventory, any drag that does not scroll starts carrying the item under the
			// press point.
			if (mode == 4 && !scrolling) {
				startDragging();
			}
		}
		if (!dragged) {
			return;
		}
		switch (mode) {
		case 1:
			// Pans only for presses that hit no box; subtracting the delta moves the view with the
			// finger.
			if (pressBox < 0) {
				Game.gotoCameraX -= lastDX;
				Game.gotoCameraY -= lastDY;
			}
			break;
		case 2:
			Message msg = Game.mm.messages[Game.mm.currentSelectMessage];
			// Only mostly vertical drags scroll the message; horizontal swipes are handled at
			// release.
			if (msg != null && Math.abs(y - pressY) > Math.abs(x - pressX)) {
				msg.messageBox.scrollBoxToY(-lastDY);
			}
			break;
		case 4:
			if (scrolling) {
				// Subtracting the delta along the strip's axis makes the items follow the finger.
				Game.hcr.cScreen.inv.selectorGotoPosition -= pressBox == POINTER_INVENTORY_VERTICAL_BOX ? lastDY : lastDX;
			}
			break;
		}
	}

	public static boolean gamePointerHoldEvent(int mode, int x, int y) {
		// A hold in the inventory starts carrying without any movement; setting dragged also keeps
		// the click from firing afterwards.
		if (mode == 4 && !dragged) {
			dragged = true;
			scrolling = false;
			return startDragging();
		}
		// A hold on open world space right of the HUD moves the selector there.
		if (mode == 1 && pressBox < 0 && x >= Game.hud.width) {
			moveSelectorTo(x, y);
			return true;
		}
		return false;
	}

	public static void gamePointerReleaseEvent(int mode, int x, int y) {
		// Without a drag the gesture is a click, which the click event handles.
		if (!dragged) {
			return;
		}
		switch (mode) {
		case 1:
			if (pressBox < 0) {
				// Ten ticks of flick continue the pan along the negated last delta.
				Game.ingameFlickMoveCounter = 10;
				Game.ingameFlickMoveDirectionX = -lastDX;
				Game.ingameFlickMoveDirectionY = -lastDY;
			}
			break;
		case 2:
			// A horizontal swipe sends key 3 when moving left and key 4 when moving right.
			if (Math.abs(x - pressX) > Math.abs(y - pressY)) {
				Game.onKeyPressed(x < pressX ? 3 : 4, false, false);
			}
			break;
		case 4:
			HeroCharacterScreen cs = Game.hcr.cScreen;
			if (cs == null) {
				break;
			}
			if (scrolling) {
				Game.inventoryFlickMoveCounter = 10;
				Game.inventoryFlickMoveDirection = -(pressBox == POINTER_INVENTORY_VERTICAL_BOX ? lastDY : lastDX);
			} else if (cs.itemDragging) {
				cs.itemDragging = false;
				int box = getBox(x, y);
				// Dropping on the start box or outside any selectable box cancels the carry;
				// otherwise the second activate completes it, as a second fire press would.
				if (box == pressBox || !selectBox(cs, box, x, y)) {
					cs.unselectItem();
				} else {
					cs.activate();
				}
			}
			break;
		}
	}

	public static boolean gamePointerClickEvent(int mode, int x, int y, boolean longClick) {
		if (dragged) {
			return false;
		}
		int box = getBox(x, y);
		// HUD hero boxes are checked before the quick menu and before any mode.
		if (box >= POINTER_HUD_HERO_0 && box < POINTER_HUD_HERO_0 + HeroCharacterRoster.MAX_NUMBER_OF_HEROES) {
			return selectHero(box - POINTER_HUD_HERO_0);
		}
		if (box == POINTER_SOFTKEY_SLEEP || box == POINTER_SOFTKEY_BACK) {
			Game.onKeyPressed(box == POINTER_SOFTKEY_SLEEP ? 12 : 19, false, false);
			return true;
		}
		if (box == POINTER_BOX_QUICK_MENU_TOP) {
			Game.requestMenu();
			return true;
		}
		// While the quick menu is open, every click is consumed: a slot box runs its action, any
		// other box closes the menu.
		if (Game.qmenu.activated) {
			if (box > POINTER_BOX_QUICK_MENU_TOP && box < POINTER_BOX_QUICK_MENU_SLOT_0 + Game.qmenu.maxItems) {
				Game.qmenu.selectedItem = box - POINTER_BOX_QUICK_MENU_SLOT_0;
				Game.qmenu.selectedItemCounter = QuickMenu.SHOW_LAST_SELECTED_TICKS;
				Game.qmenu.performAction();
			} else {
				Game.qmenu.deactivate();
			}
			return true;
		}
		switch (mode) {
		case 1:
			// Clicks over the HUD column are not world clicks.
			if (x < Game.hud.width) {
				return false;
			}
			moveSelectorTo(x, y);
			// Acts at the selector as the fire key would.
			Game.actionKeyPress(Game.selectorX, Game.selectorY);
			return true;
		case 2:
			// a tap on an answer selects it, so the press activates that one; a tap beside the
			// answers activates none
			Message msg = Game.mm.messages[Game.mm.currentSelectMessage];
			// With no options to pick, hit starts true so the click still activates the message.
			boolean hit = msg == null || msg.options.size() == 0;
			for (int o = 0; msg != null && o < msg.options.size(); o++) {
				MessageOption opt = (MessageOption) msg.options.elementAt(o);
				if (x >= opt.x && x < opt.x + opt.width && y >= opt.y && y < opt.y + opt.height) {
					msg.selectedOption = o;
					msg.showOptionsSelector = true;
					hit = true;
				}
			}
			// When an option was hit, control falls through into case 5 and activates it.
			if (!hit) {
				return true;
			}
		case 5:
			Game.actionKeyPress(Game.selectorX, Game.selectorY);
			return true;
		case 3:
			// A wheel slot is chosen only while no sub-menu is open; any other click closes the
			// options wheel.
			if (box >= POINTER_CIRCLE_OPTION_BOX_0 && box < POINTER_CIRCLE_OPTION_BOX_0 + HeroOptions.OPTION_SLOT_MAX_SLOTS
					&& Game.ho.subMenu == null) {
				Game.ho.selectOption(box - POINTER_CIRCLE_OPTION_BOX_0);
			} else {
				Game.optionMode = false;
				Game.cursorIngameMode = true;
			}
			return true;
		case 4:
			HeroCharacterScreen cs = Game.hcr.cScreen;
			if (selectBox(cs, box, x, y)) {
				cs.activate();
				return true;
			}
			break;
		}
		return false;
	}

	/**
	 * Points the inventory screen's selection at a slot, trading cell or inventory item box.
	 */
	private static boolean selectBox(HeroCharacterScreen cs, int box, int x, int y) {
		if (box >= POINTER_EQUIPMENT_SLOT_BOX_0 && box < POINTER_TRADING_SLOT_BOX_0) {
			// Two boxes per equipment slot: box 17 gives slot (17-14)/2 = 1 and part 1.
			cs.selectedItem = (box - POINTER_EQUIPMENT_SLOT_BOX_0) / 2;
			cs.selectedPart = (box - POINTER_EQUIPMENT_SLOT_BOX_0) % 2;
		} else if (box >= POINTER_TRADING_SLOT_BOX_0 && box < POINTER_INVENTORY_HORIZONTAL_BOX) {
			cs.selectedItem = HeroCharacterScreen.SELECTION_TRADING;
			// The trading cell index becomes the part, 0 to 11.
			cs.selectedPart = box - POINTER_TRADING_SLOT_BOX_0;
		} else if (box == POINTER_INVENTORY_HORIZONTAL_BOX || box == POINTER_INVENTORY_VERTICAL_BOX) {
			Inventory inv = cs.inv;
			// Offset along the strip from the box edge; adding selectorOffset gives the position
			// in the scrolled list, so with fieldSize 20, pos 30 and offset 50 pick item 4.
			int pos = box == POINTER_INVENTORY_VERTICAL_BOX ? y - boxes[box][1] : x - boxes[box][0];
			int item = (pos + inv.selectorOffset) / Inventory.fieldSize;
			// A tap past the last item, or before the first, selects nothing.
			if (item < 0 || item >= inv.items.size()) {
				return false;
			}
			cs.selectedItem = HeroCharacterScreen.SELECTION_INVENTORY;
			inv.selectedItem = item;
			// Moves the selector onto the chosen item, measured the same way as its scrolled
			// position.
			inv.selectorGotoPosition = item * Inventory.fieldSize;
			inv.selectorPosition = inv.selectorGotoPosition - inv.selectorOffset;
		} else {
			return false;
		}
		// Remembers the last slot or trading selection; inventory picks leave it alone.
		if (cs.selectedItem != HeroCharacterScreen.SELECTION_INVENTORY) {
			cs.lastSelectedItem = cs.selectedItem;
			cs.lastSelectedPart = cs.selectedPart;
		}
		cs.updateGotoXYSelector();
		return true;
	}

	/**
	 * Activates the pressed box and carries its item with the pointer; the drop activates the
	 * target (see gamePointerReleaseEvent), as two fire presses would.
	 */
	private static boolean startDragging() {
		HeroCharacterScreen cs = Game.hcr.cScreen;
		// Uses the press point, so the item under the finger when the touch began is the one
		// carried.
		if (cs == null || !selectBox(cs, pressBox, pressX, pressY)) {
			return false;
		}
		cs.activate();
		cs.draggingItem = cs.selectedItem;
		// For inventory items the part holds the index in the inventory list; otherwise it holds
		// the slot part.
		cs.draggingPart = cs.selectedItem == HeroCharacterScreen.SELECTION_INVENTORY ? cs.inv.selectedItem : cs.selectedPart;
		cs.draggingItemOffsetY = 0;
		cs.draggingObject = null;
		cs.itemDragging = true;
		return true;
	}

	/**
	 * Makes hero i the only selection, as keys 16/18 do.
	 */
	private static boolean selectHero(int i) {
		HeroCharacterRoster hcr = Game.hcr;
		// Ignored for ids beyond the roster and while options, target selection, the quick menu or
		// camera drive are active.
		if (i >= hcr.numberOfHeroes || Game.optionMode || Game.cursorTargetSelectMode || Game.qmenu.activated
				|| Game.cameraDriveMode) {
			return false;
		}
		hcr.lastSelectedSingle = i;
		hcr.changeHero(i);
		// Moves the camera so the hero, raised by Game.scale*2, comes to rest under the selector.
		Game.gotoCameraX = hcr.activeHeroes[i].x - Game.selectorX;
		Game.gotoCameraY = hcr.activeHeroes[i].y - Game.scale * 4 / 2 - Game.selectorY;
		if (hcr.cScreen != null) {
			hcr.cScreen.clearStatus();
		}
		return true;
	}

	private static void moveSelectorTo(int x, int y) {
		// The selector is kept in view coordinates, measured from the HUD's width and height.
		Game.selectorX = x - Game.hud.width;
		Game.selectorY = y - Game.hud.height;
		Game.updateCursorSelection(Game.selectorX, Game.selectorY);
		// Keeps the selector visible for 500 ms, counted down in showSelector.
		selectorShowTime = 500;
	}

	public static void showSelector(Graphics g, int offsetX, int offsetY) {
		if (selectorShowTime > 0) {
			// Counts down by the frame delay and draws only while time remains.
			selectorShowTime -= HG.CURRENT_DELAY;
			DrawFunctions.updateSelectorGfx();
			DrawFunctions.drawSelector(g, Game.selectorX, Game.selectorY, offsetX, offsetY);
		}
	}

	public static boolean onEnterControl(int mode) {
		// Clears the gesture state so a stale press or drag does not carry over.
		dragged = false;
		pressBox = -1;
		return false;
	}

	/**
	 * Leaving touch control drops a carried item and stops flick scrolling.
	 */
	public static boolean onLeaveControl(int mode) {
		// Null checks let this run when no roster or character screen exists.
		if (Game.hcr != null && Game.hcr.cScreen != null && Game.hcr.cScreen.itemDragging) {
			Game.hcr.cScreen.unselectItem();
		}
		Game.ingameFlickMoveCounter = 0;
		Game.inventoryFlickMoveCounter = 0;
		selectorShowTime = 0;
		return false;
	}
}
