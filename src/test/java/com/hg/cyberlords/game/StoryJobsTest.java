/*
 * Plays story jobs end to end on the running game. They cover talking and a mercenary joining,
 * answering dialogs by keys and by pointer, solving a quest and reading it in the quest log, and
 * resting for an achievement. The rest are tutorial hints, the area two countdown ending in the
 * outro, script jumps, and the terminals event with its camera drive. Jobs that end on other
 * Android activities first restart the game inside Main through newGameInMain. The other helpers
 * press keys, swipe, and read MessageManager's messages.
 */
package com.hg.cyberlords.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;

import com.hg.cyberlords.HG;
import com.hg.cyberlords.Main;
import com.hg.cyberlords.MainMenuActivity;
import com.hg.cyberlords.OutroScreenActivity;
import com.hg.cyberlords.QuestlogActivity;
import com.hg.cyberlords.R;
import com.hg.cyberlords.util.KeyHandler;
import com.hg.framework.FrameworkWrapper;
import com.hg.j2me.J2MEActivity;

import org.junit.Test;

public class StoryJobsTest extends GameTest {

	/** Starts the game again inside the app's host, as the menus do, for jobs that switch screens. */
	private void newGameInMain() {
		// Main must reach the main menu before the game activity is switched in.
		host.launch(Main.class, new Intent());
		until(() -> host.current() instanceof MainMenuActivity, 6000);
		// hud is cleared so that the wait below ends only when the new game has built its own hud.
		Game.hud = null;
		SaveGameManager.resetModes();
		Game.requestedLoadingState = 1;
		Game.requestedApplicationLoadResources = true;
		Main.switchActivity(J2MEActivity.class);
		until(() -> Game.hud != null, 20000);
		// Gives the new game half a second more after the hud appears.
		host.run(500);
	}

	private boolean shows(int dialog) {
		// dScreen is checked for null before its id is read.
		return Game.dialogMode && Game.hcr.dScreen != null && Game.hcr.dScreen.id == dialog;
	}

	private Message selected() {
		return Game.mm.messages[Game.mm.currentSelectMessage];
	}

	/** Shows the selector, moves it right n times and activates the answer. */
	private void answer(int n) {
		key(6);
		for (int i = 0; i < n; i++) {
			key(4);
		}
		key(6);
	}

	private void swipe(int x0, int x1) {
		// Presses at y 270 and moves in 50 px steps, running 30 ms after each; swipe(300, 500)
		// moves to 300, 350, 400, 450 and 500, then releases and runs 400 ms.
		HG.handlePointerPressed(x0, 270, false, false);
		for (int x = x0; x <= x1; x += 50) {
			HG.handlePointerMove(x, 270, 50, 0);
			host.run(30);
		}
		HG.handlePointerReleased(x1, 270);
		host.run(400);
	}

	private boolean anyMessage() {
		// True if any of the MAX_MESSAGES slots holds a message.
		for (int i = 0; i < MessageManager.MAX_MESSAGES; i++) {
			if (Game.mm.messages[i] != null) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void talkingOpensTheDialogOnlyOutOfCombatAndTheMercenaryJoins() {
		WorldJobsTest.click(this, 10, 14);
		// Up to 150 rounds of 100 ms, about 15 s, refreshing the combat mode of heroes 0 and 1
		// each round until some message shows.
		for (int t = 0; t < 150 && !anyMessage(); t++) {
			Game.hcr.activeHeroes[0].refreshCombatMode();
			Game.hcr.activeHeroes[1].refreshCombatMode();
			host.run(100);
		}
		assertTrue(anyMessage()); // 539
		assertFalse(Game.dialogMode);

		// Lets the first message run out before the second character is clicked.
		host.run(4500);
		WorldJobsTest.click(this, 21, 14);
		until(() -> shows(201), 15000);
		answer(0);
		// The join shows as a third hero, after which the area holds one INC.
		until(() -> Game.hcr.numberOfHeroes == 3, 3000);
		assertEquals(1, Game.gom.gameObjectsINC.size());
	}

	@Test
	public void dialogAnswersByKeysAndPointer() {
		Game.hcr.startDialogScreen(200, 0, 0);
		// Without the selector a move key leaves option 0; key 7 shows the selector, then keys 4,
		// 4, 3, 5 and 2 are expected to end on option 1.
		key(4);
		assertEquals(0, selected().selectedOption); // no selector shown yet
		key(7);
		assertTrue(selected().showOptionsSelector);
		key(4);
		key(4);
		key(3);
		key(5);
		key(2);
		assertEquals(1, selected().selectedOption);
		key(8); // declining picks the last answer
		assertEquals(4, selected().selectedOption);
		// Key 19 is what KeyHandler maps the back key to; it must close the dialog and the answer
		// mode.
		key(19);
		assertFalse(Game.dialogMode);
		assertFalse(Game.messageOptionSelectMode);

		Game.hcr.startDialogScreen(200, 0, 0);
		tap(480, 20); // on the text, beside the answers: picks none
		tap(480, 20);
		assertTrue(shows(200));
		assertFalse(selected().showOptionsSelector);
		key(6); // shows the selector
		host.run(400);
		// Two swipes of 200 px each are expected to move the selection to option 2.
		swipe(300, 500);
		swipe(500, 700);
		assertEquals(2, selected().selectedOption);
		MessageOption opt = (MessageOption) selected().options.elementAt(2);
		// Taps the centre of option 2's box to pick it.
		tap(opt.x + opt.width / 2, opt.y + opt.height / 2);
		// Picking it must add quests 0 and 1 and close the dialog within two seconds.
		until(() -> Game.qm.getQuest(0) != null && Game.qm.getQuest(1) != null && !Game.dialogMode, 2000);

		// Builds a message with the text "x" in slot 0, so that key 8 acts on it.
		Game.mm.createNewMessage(0);
		Game.mm.addTxt("x", 2);
		Game.mm.finishNewMessage();
		Message msg = Game.mm.messages[0];
		key(8); // shortens the message
		assertTrue(msg.currentTimer <= 200);
		Game.hcr.startDialogScreen(200, 0, 0);
		assertEquals(4, selected().options.size()); // the job is given once
	}

	@Test
	public void aQuestIsSolvedPaidAndListedInTheQuestLog() {
		newGameInMain();
		// Two one-command scripts run directly, with -31 taking 0 and then 1; afterwards quest 0
		// is expected to be open and unsolved.
		new EventQueue(new int[] { 0, -31, 0 }, 1, 0, 0, false).run();
		new EventQueue(new int[] { 0, -31, 1 }, 1, 0, 0, false).run();
		host.run(500);
		assertFalse(Game.qm.getQuest(0).hasBeenSolved);
		int cash = Game.hcr.groupInventory.totalCash;
		// Adding quest item 2014 must solve quest 0, which pays 500 xp to hero 0 and 100 cash.
		Game.hcr.groupInventory.addItem(new InventoryItemQuest(2014, 1));
		until(() -> Game.qm.getQuest(0).hasBeenSolved, 3000);
		host.run(500);
		assertEquals(500, Game.hcr.activeHeroes[0].xp);
		assertEquals(cash + 100, Game.hcr.groupInventory.totalCash);

		KeyHandler.setControlMode(1); // as a direction key does
		// Key 20 is KeyHandler's menu key and opens the quick menu; key 6 takes the selected
		// entry, which must open QuestlogActivity.
		key(20);
		key(6);
		until(() -> host.current() instanceof QuestlogActivity, 3000);
		ListView list = (ListView) host.current().findViewById(R.id.menu_list);
		assertEquals(2, list.getCount()); // the open quest first, then the solved one
		assertFalse(list.getItemAtPosition(0).toString().startsWith("Solved"));
		assertTrue(list.getItemAtPosition(1).toString().startsWith("Solved"));
	}

	@Test
	public void restingThreeTimesIsAnAchievementThatIsKept() {
		// Rests three times through dialog 200's fourth answer; each round waits until both the
		// dialog and the rest are over.
		for (int n = 0; n < 3; n++) {
			Game.hcr.startDialogScreen(200, 0, 0);
			answer(3);
			until(() -> !Game.dialogMode && !Game.partyRestMode, 5000);
		}
		// An achievement's dialog id is 150 plus its index, inside the 150 to 168 range
		// StoryDataTest checks.
		until(() -> shows(150 + Achievements.ACHIEVEMENT_RESTED), 15000);
		// Reloads the achievements from storage, so the assertion shows the achievement was kept
		// and not only set in memory.
		SaveGameManager.loadAchievements();
		assertTrue(Game.ach.achievements[Achievements.ACHIEVEMENT_RESTED].isAchieved);
	}

	@Test
	public void tutorialHintsShowOnlyWhenSwitchedOn() {
		// With hints off, key 12 still sets trigger 117 but must open no dialog.
		key(12);
		until(() -> Game.gtm.getGameTrigger(117), 3000);
		assertFalse(Game.dialogMode);
		key(12);

		// Switches the option on, after which a queued tutorial trigger must show as dialog 104.
		HG.setOption(8, 1, FrameworkWrapper.getActivity());
		Game.gtm.addTutorialTriggerToQueue(104);
		until(() -> shows(104), 3000);
		answer(0);
		until(() -> !Game.dialogMode, 3000);
		assertTrue(Game.gtm.getGameTrigger(104));
	}

	@Test
	public void theAreaTwoTerminalsCountdownEndsInTheOutroAndTheMainMenu() {
		// Runs inside Main because the job ends on the outro and the main menu activities.
		newGameInMain();
		WorldJobsTest.click(this, 15, 19);
		// Waits until area 2 is loaded and slot 0's record names area 2.
		until(() -> Game.area == 2 && SaveGameManager.saveGameArea[0] == 2, 20000);
		// The same script WorldJobsTest runs to take the gang out before walking.
		new EventQueue(new int[] { 0, -39, 2, 0, -39, 2, 1, -39, 2, 2 }, 1, 0, 0, false).run();
		WorldJobsTest.click(this, 27, 16);
		until(() -> Game.countdownRunning, 30000);
		// Shortens the running countdown so that it ends within the five-second wait.
		Game.countdownTimer = 500;
		until(() -> host.current() instanceof OutroScreenActivity, 5000);
		assertTrue(Game.ach.achievements[Achievements.ACHIEVEMENT_WINNER].isAchieved);
		// After the win the status must carry bit 0x80.
		assertEquals(0x80, SaveGameManager.saveGameStatus & 0x80);
		host.top().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		until(() -> host.current() instanceof MainMenuActivity, 3000);
	}

	@Test
	public void aJumpRunsTheWholeTargetScript() {
		int cash = Game.hcr.groupInventory.totalCash;
		// A single -50 command with 3 must run the whole target script, which the test sees as 100
		// more cash.
		new EventQueue(new int[] { 0, -50, 3 }, 1, 0, 0, false).run();
		assertEquals(cash + 100, Game.hcr.groupInventory.totalCash);
	}

	@Test
	public void theTerminalsEventShowsTheDoorAndFireHurriesTheCamera() {
		// Queues event 20 for the game loop; key 6 during the camera drive must set fastRun.
		Game.queuedEventID = 20;
		until(() -> Game.cameraDriveMode, 5000);
		key(6);
		assertTrue(Game.cd.fastRun);
		until(() -> !Game.cameraDriveMode, 10000);
		// The door is expected second in the interactive list, with id 1, and unlocked once the
		// drive ends.
		GameObjectInteractive door = (GameObjectInteractive) Game.gom.gameObjectsInteractive.elementAt(1);
		assertEquals(1, door.id);
		assertFalse(door.isLocked);
	}
}
