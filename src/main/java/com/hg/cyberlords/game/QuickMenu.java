/*
 * Draws a slide-up bar of five quick slots along the bottom of the screen to the right of the HUD
 * and carries out the selected slot. activate and deactivate only set the open state, run slides
 * offsetY toward maxOffsetY or 0 each tick, and draw paints the bar at that offset and registers
 * pointer boxes. performAction opens the quest log, load, save or options activity, or the exit
 * dialog, for selectedItem. In control mode 1 a selection is kept, while in control mode 2 run
 * clears it once selectedItemCounter counts down.
 */
package com.hg.cyberlords.game;

import android.content.Intent;

import com.hg.cyberlords.HG;
import com.hg.cyberlords.LoadIngameMenuActivity;
import com.hg.cyberlords.Main;
import com.hg.cyberlords.OptionsActivity;
import com.hg.cyberlords.QuestlogActivity;
import com.hg.cyberlords.R;
import com.hg.cyberlords.SaveIngameMenuActivity;
import com.hg.cyberlords.util.Gfx;
import com.hg.cyberlords.util.KeyHandler;
import com.hg.j2me.J2MEActivity;
import com.hg.j2me.lcdui.Graphics;

public class QuickMenu {

	public static final int QUICKSLOT_QUESTLOG = 0;
	public static final int QUICKSLOT_LOAD = 1;
	public static final int QUICKSLOT_SAVE = 2;
	public static final int QUICKSLOT_SETTINGS = 3;
	public static final int QUICKSLOT_EXIT = 4;

	public static final int QUICKSLOT_VIEW_NORMAL = 0;
	public static final int QUICKSLOT_VIEW_QUESTLOG = 1;
	public static final int QUICKSLOT_VIEW_LOAD = 2;
	public static final int QUICKSLOT_VIEW_SAVE = 3;
	public static final int QUICKSLOT_VIEW_SETTINGS = 4;
	public static final int QUICKSLOT_VIEW_EXIT = 5;

	public static final int ID_ADD = 1000;

	/**
	 * Ticks the selection stays set; run counts it down only in control mode 2, then sets
	 * selectedItem to -1.
	 */
	public static final int SHOW_LAST_SELECTED_TICKS = 5;

	public int selectedItem = 0;
	public int view = QUICKSLOT_VIEW_NORMAL;
	public int offsetY = 0;
	/**
	 * Slide height in pixels, 10 times the scale.
	 */
	public int maxOffsetY = Game.scale * 20 / 2;

	public int scrollDirection = 0;

	public static final int SCROLL_DIRECTION_UP = 1;
	public static final int SCROLL_DIRECTION_DOWN = -1;

	public boolean activated = false;

	/**
	 * The bar spans from the HUD's right edge to the canvas's right edge and starts at the canvas
	 * bottom, so offsetY lifts it into view.
	 */
	public int x = Game.hudWidth;
	public int y = Gfx.canvasHeight;
	public int maxWidth = Gfx.canvasWidth - x;
	public int maxItems = 5;

	public int selectedItemCounter;

	/**
	 * Control mode 1 restores slot 0 when nothing is selected; other modes clear the selection.
	 */
	public void activate() {
		if (!activated) {
			activated = true;

			if (KeyHandler.getControlMode() == 1) {
				if (selectedItem == -1)
					selectedItem = 0;
				selectedItemCounter = SHOW_LAST_SELECTED_TICKS;
			} else
				selectedItem = -1;
		}
	}

	public void deactivate() {
		if (activated) {
			activated = false;
		}
	}

	public void run() {
		if (activated) {
			// Opening or closing takes 200 of CURRENT_DELAY; with scale 4, maxOffsetY is 40 and a
			// delay of 50 moves 10 px per tick, so the bar opens in 4 ticks and is clamped at each
			// end.
			offsetY += (maxOffsetY * HG.CURRENT_DELAY) / 200;
			if (offsetY > maxOffsetY)
				offsetY = maxOffsetY;
		} else {
			offsetY -= (maxOffsetY * HG.CURRENT_DELAY) / 200;
			if (offsetY < 0)
				offsetY = 0;
		}
		if (KeyHandler.getControlMode() == 2) {
			if (selectedItemCounter > 0) {
				selectedItemCounter--;
				if (selectedItemCounter <= 0) {
					selectedItemCounter = 0;
					selectedItem = -1;
				}
			}
		}
	}

	public void setSelectedItem(int item) {
		selectedItem = item;
	}

	/**
	 * A selectedItem of -1 or any other id falls to default and does nothing; each screen is
	 * started with REORDER_TO_FRONT and a fade.
	 */
	public void performAction() {
		switch (selectedItem) {
		case QUICKSLOT_LOAD:
			J2MEActivity activity = J2MEActivity.getInstance();
			Intent intent = new Intent(activity, LoadIngameMenuActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			activity.setActivityTransition();
			Main.startActivityWithTransition(intent, R.anim.fadein,
					R.anim.fadeout);
			break;
		case QUICKSLOT_SAVE:
			activity = J2MEActivity.getInstance();
			intent = new Intent(activity, SaveIngameMenuActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			activity.setActivityTransition();
			Main.startActivityWithTransition(intent, R.anim.fadein,
					R.anim.fadeout);
			break;
		case QUICKSLOT_SETTINGS:
			activity = J2MEActivity.getInstance();
			intent = new Intent(activity, OptionsActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			activity.setActivityTransition();
			Main.startActivityWithTransition(intent, R.anim.fadein,
					R.anim.fadeout);
			break;
		case QUICKSLOT_EXIT:
			// Closes the bar before the exit dialog opens.
			deactivate();
			Game.hcr.startDialogScreen(993, 0, 0);
			break;
		case QUICKSLOT_QUESTLOG:
			activity = J2MEActivity.getInstance();
			intent = new Intent(activity, QuestlogActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			activity.setActivityTransition();
			Main.startActivityWithTransition(intent, R.anim.fadein,
					R.anim.fadeout);
			break;
		default:
			// do nothing with the id
			break;
		}
	}

	public void performBack() {
		deactivate();
	}

	public void draw(Graphics g) {
		// if ingame
		if (!Game.characterInventoryMode && !Game.dialogMode
				&& !Game.optionMode && !Game.cameraDriveMode) {
			Gfx.drawTiledBarX(g, x, y - offsetY, maxWidth,
					101);
			Gfx.drawImage(g, x + maxWidth - Gfx.getImageWidth(103),
					y - offsetY - Gfx.getImageHeight(103),
					103, 0,
					Graphics.TOP | Graphics.LEFT);
			Gfx.drawImage(g, x + maxWidth - Gfx.getImageWidth(103) / 2,
					y - offsetY - Gfx.getImageHeight(103) / 2 - Game.scale
							* 2 / 2, 104, 0,
					Graphics.VCENTER | Graphics.HCENTER);

			if (HG.isSonyXperiaPlayDevice()) {
				Gfx.drawImage(g, x + maxWidth - Gfx.getImageWidth(103), y - offsetY - Gfx.getImageHeight(130),
				130, 0, Graphics.TOP | Graphics.RIGHT);
			}

			Pointer.setPointerBox(Pointer.POINTER_BOX_QUICK_MENU_TOP, x
					+ maxWidth - Gfx.getImageWidth(103), y - offsetY
					- Gfx.getImageHeight(103),
					Gfx.getImageWidth(103),
					Gfx.getImageHeight(103));

			for (int i = 0; i < maxItems; i++) {
				// Centre of slot i in equal fifths of maxWidth; for a maxWidth of 500 the centres
				// are x+50, x+150 and so on.
				int slotX = x + i * maxWidth / maxItems + maxWidth / 2
						/ maxItems;
				// The highlight is drawn before the icon, so the icon (frame i of image 102) sits
				// on top.
				if (selectedItem == i) {
					Gfx.drawImage(g, slotX, y - offsetY + Gfx.getImageHeight(103) / 2 + Game.scale * 7 / 8,
							132, 0,
							Graphics.VCENTER | Graphics.HCENTER);
				}
				Gfx.drawImage(g, slotX, y - offsetY + Gfx.getImageHeight(103) / 2 + Game.scale * 7 / 8,
						102, i, Graphics.VCENTER | Graphics.HCENTER);
				// Slot box ids run on from POINTER_BOX_QUICK_MENU_SLOT_0 by slot index.
				Pointer.setPointerBox(Pointer.POINTER_BOX_QUICK_MENU_SLOT_0 + i,
						slotX - Gfx.getImageWidth(103) / 2, y - offsetY, Gfx.getImageWidth(103),
						Gfx.getImageHeight(103));
			}

		} else {
			Pointer.setPointerBox(Pointer.POINTER_BOX_QUICK_MENU_TOP, -1, -1,
					-1, -1);
			for (int i = 0; i < maxItems; i++) {
				Pointer.setPointerBox(Pointer.POINTER_BOX_QUICK_MENU_SLOT_0 + i,
						-1, -1, -1, -1);
			}
		}
	}
}
