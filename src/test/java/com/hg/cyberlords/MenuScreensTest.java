/*
 * Builds single menu screens with Robolectric and checks what they store or show: options written
 * to the CyberlordsSettings preferences on Back, a help topic opening its page, achievement rows
 * marked achieved or open, and the load menu acting only on a used slot. Tests that build Main
 * first read the next screen from Main, the group, rather than from the screen that was tapped.
 */
package com.hg.cyberlords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hg.cyberlords.game.Achievements;
import com.hg.cyberlords.game.Game;
import com.hg.cyberlords.game.SaveGameManager;
import com.hg.j2me.J2MEActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class MenuScreensTest {

	/**
	 * Reads the text of row i from the adapter's item, not from a drawn view.
	 */
	private static String entry(android.app.Activity screen, int i) {
		return ((ListView) screen.findViewById(R.id.menu_list)).getAdapter().getItem(i).toString();
	}

	private static void tap(android.app.Activity screen, int i) {
		ListView list = (ListView) screen.findViewById(R.id.menu_list);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
	}

	@Test
	public void optionsAreStoredOnBack() {
		OptionsActivity options = Robolectric.buildActivity(OptionsActivity.class).setup().get();
		((SeekBar) options.findViewById(R.id.settings_slider_music)).setProgress(20);
		((CheckBox) options.findViewById(R.id.settings_check_tutorial)).setChecked(false);
		// Back finishes the screen and must store the settings on the way: music volume 20 from
		// the slider, and Language 0.
		options.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(options.isFinishing());
		android.content.SharedPreferences prefs = options.getSharedPreferences("CyberlordsSettings", Context.MODE_PRIVATE);
		assertEquals(20, prefs.getInt("VolumeMusic", -1));
		assertEquals(0, prefs.getInt("Language", -1));
	}

	@Test
	public void helpTopicOpensItsPageAndInfoShowsTheVersion() {
		Host.setUp();
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		HelpMenuActivity help = Robolectric.buildActivity(HelpMenuActivity.class).setup().get();
		tap(help, 4);
		assertEquals(4, HG.helpState);
		// The help screen's move to the topic page is recorded as the next activity started by
		// Main.
		assertEquals(HelpMenuItemActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		HelpMenuItemActivity page = Robolectric.buildActivity(HelpMenuItemActivity.class).setup().get();
		assertTrue(((TextView) page.findViewById(R.id.help_info_handygames_link)).getText().toString().contains("v1.0.9"));
	}

	@Test
	public void achievementsShowAchievedOrOpen() {
		Game.ach = new Achievements();
		// Only achievement 1 is marked, so row 0 must read open and row 1 achieved; the rows
		// follow the achievements array.
		Game.ach.achievements[1].isAchieved = true;
		AchievementMenuActivity screen = Robolectric.buildActivity(AchievementMenuActivity.class).setup().get();
		assertTrue(entry(screen, 0).endsWith("open"));
		assertTrue(entry(screen, 1).startsWith("Cyberlord") && entry(screen, 1).endsWith("achieved"));
	}

	@Test
	public void loadMenuLoadsOnlyAUsedSlot() {
		Host.setUp();
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// Slot 1 alone has a nonzero save time, with area 2; slot 0, with time 0, is listed as
		// empty.
		SaveGameManager.saveGameTime = new int[] { 0, 1700000000, 0, 0 };
		SaveGameManager.saveGameArea = new int[] { 0, 2, 0, 0 };
		Game.requestedLoadingState = 0;
		LoadMenuActivity load = Robolectric.buildActivity(LoadMenuActivity.class).setup().get();
		assertTrue(entry(load, 0).endsWith("empty"));
		// Tapping the empty slot changes nothing; the used slot sets loading state 2, savegame 1
		// and the resource reload, finishes the menu and makes J2MEActivity Main's current child.
		tap(load, 0);
		assertEquals(0, Game.requestedLoadingState);
		tap(load, 1);
		assertEquals(2, Game.requestedLoadingState);
		assertEquals(1, Game.requestedSavegame);
		assertTrue(Game.requestedApplicationLoadResources);
		assertTrue(load.isFinishing());
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof J2MEActivity);
	}
}
