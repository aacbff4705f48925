/*
 * Runs the app through Host, which drives the main looper in real time and follows started
 * activities, to check menu work over time: the background cars and the scroll arrow move, a new
 * game saved in slot 1 comes back through Continue with its difficulty, and buttons show or hide
 * by product flavour and configured features.
 */
package com.hg.cyberlords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.hg.android.Configuration;
import com.hg.cyberlords.game.Game;
import com.hg.cyberlords.game.MenuImpl;
import com.hg.cyberlords.game.SaveGameManager;
import com.hg.cyberlords.menu.MenuCarObject;
import com.hg.cyberlords.menu.ScrollArrowView;
import com.hg.cyberlords.sound.Sound;
import com.hg.j2me.J2MEActivity;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-hdpi")
public class MenuJobsTest {

	/**
	 * Clicks row i of menu_list, building the row view so the list's item listener gets one, as in
	 * a real tap.
	 */
	private static void tap(android.app.Activity screen, int i) {
		ListView list = (ListView) screen.findViewById(R.id.menu_list);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
	}

	/**
	 * Makes a fresh Host on each call and waits up to 6 s of real time for Main to show the main
	 * menu as its current child; the test fails otherwise.
	 */
	private static Host startToMenu() {
		Host.setUp();
		Host host = new Host();
		host.launch(Main.class, new Intent());
		assertTrue(host.until(() -> host.current() instanceof MainMenuActivity, 6000));
		return host;
	}

	@Test
	public void cityCarsDriveAndArrowsTick() {
		Host host = startToMenu();
		ScrollArrowView arrow = (ScrollArrowView) host.current().findViewById(R.id.menu_right_arrow);
		assertTrue(host.until(() -> MenuImpl.backgroundVehicles[0].size() + MenuImpl.backgroundVehicles[1].size()
				+ MenuImpl.backgroundVehicles[2].size() > 0, 8000));
		// Cars arrive in one of three backgroundVehicles lists; the first car is taken from list
		// 0, or from list 2 when list 0 is empty.
		MenuCarObject car = (MenuCarObject) (MenuImpl.backgroundVehicles[0].isEmpty() ? MenuImpl.backgroundVehicles[2]
				: MenuImpl.backgroundVehicles[0]).elementAt(0);
		float x = car.x;
		int tick = arrow.tickStatus;
		host.run(400);
		assertTrue(car.x != x && arrow.tickStatus > tick);
	}

	@Test
	public void newGameAtItsDifficultyIsSavedAndContinueLoadsIt() {
		Host host = startToMenu();
		// Continue starts hidden; after slot 1 is written it must show.
		assertEquals(View.GONE, host.current().findViewById(R.id.button_continue).getVisibility());
		host.current().findViewById(R.id.button_start).performClick();
		host.run(300);
		tap(host.current(), 2);
		assertTrue(host.until(() -> Game.hud != null, 40000));
		SaveGameManager.doSaving = 0;
		SaveGameManager.writeSavegame(1); // as the in-game save menu asks
		// Waits up to 10 s for bit 2 of saveGameStatus, taken here as the finished write, before
		// leaving the game.
		assertTrue(host.until(() -> (SaveGameManager.saveGameStatus & 2) != 0, 10000));
		assertEquals(2, Game.difficultyStep);

		Main.switchActivity(MainMenuActivity.class);
		Sound.stopAll();
		assertTrue(host.until(() -> host.current() instanceof MainMenuActivity, 3000));
		View cont = host.current().findViewById(R.id.button_continue);
		assertEquals(View.VISIBLE, cont.getVisibility());
		cont.performClick();
		host.run(300);
		// Clearing difficultyStep first makes the last check prove that loading row 1, the slot
		// written above, restored the saved 2.
		Game.difficultyStep = 0;
		tap(host.current(), 1);
		assertTrue(host.until(() -> host.current() instanceof J2MEActivity && Game.difficultyStep == 2, 40000));
	}

	@Test
	public void freeFlavourShowsPrivacyAndConfiguredSocialLinksOpen() {
		Host.setUp();
		Game.qmenu = null; // no game runs
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		ProductFlavorsManager.getGameData().put(ProductFlavorsManager.GAME_DATA_KEY_FREE_VERSION, "true");
		OptionsActivity options = Robolectric.buildActivity(OptionsActivity.class).setup().get();
		assertEquals(View.VISIBLE, options.findViewById(R.id.button_privacy_settings).getVisibility());
		assertEquals(View.GONE, options.findViewById(R.id.button_change_difficulty).getVisibility());

		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		assertEquals(View.GONE, menu.findViewById(R.id.button_youtube).getVisibility());
		// Configuration.features is private and static, so it is reached by reflection and changed
		// in place; the menu is then built again so it reads social.buttons.
		HashMap<String, Object> features = ReflectionHelpers.getStaticField(Configuration.class, "features");
		features.put("social.buttons", "on");
		menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		View youtube = menu.findViewById(R.id.button_youtube);
		assertEquals(View.VISIBLE, youtube.getVisibility());
		youtube.performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(menu).getNextStartedActivity().getAction());
		// These maps are static, so the test undoes its changes at the end; clear() drops every
		// feature, not only social.buttons.
		features.clear();
		ProductFlavorsManager.getGameData().remove(ProductFlavorsManager.GAME_DATA_KEY_FREE_VERSION);
	}
}
