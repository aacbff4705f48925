/*
 * Checks the story tables filled by the three initBigVersion calls, without running the game.
 * Every event script and dialog thread must pass EventQueue's precheck. The ids looked up by
 * number must exist, and every text id the tables name must be a key of the /strings resource.
 * init fills the static tables once for the whole class.
 */
package com.hg.cyberlords.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashSet;

import org.junit.BeforeClass;
import org.junit.Test;

public class StoryDataTest {

	@BeforeClass
	public static void init() {
		GameDesignEvents.initBigVersion();
		GameDesignDialogs.initBigVersion();
		GameDesignQuests.initBigVersion();
	}

	/**
	 * Only the RESULT_WRONG_SCRIPT bit of the precheck result fails the test, and the message
	 * names the script by its first entry.
	 */
	private static void assertPrecheck(int[] script, int start) {
		EventQueue eq = new EventQueue(script, start, 0, 0, false);
		assertEquals("script " + script[0], 0, eq.runPrecheck() & EventQueue.RESULT_WRONG_SCRIPT);
	}

	@Test
	public void everyScriptPassesThePrecheck() {
		// Event scripts start at index 1, while dialog threads start at SCRIPT_START.
		for (int i = 0; i < GameDesignEvents.events.length; i++) {
			assertPrecheck(GameDesignEvents.events[i], 1);
		}
		for (int i = 0; i < GameDesignDialogs.threads.length; i++) {
			assertPrecheck(GameDesignDialogs.threads[i], GameDesignDialogs.SCRIPT_START);
		}
	}

	@Test
	public void everyIndexedIdIsFound() {
		// Collects the id in column 0 of every event, so the lookups below are set queries.
		HashSet events = new HashSet();
		for (int i = 0; i < GameDesignEvents.events.length; i++) {
			events.add(new Integer(GameDesignEvents.events[i][0]));
		}
		int[] eventIds = { 1, 2, 3, 20, 30, 31 };
		for (int i = 0; i < eventIds.length; i++) {
			assertTrue("event " + eventIds[i], events.contains(new Integer(eventIds[i])));
		}
		for (int i = 0; i < GameDesignQuests.quests.length; i++) {
			// Column 3 of a quest row must be -1 or the id of an existing event.
			int ev = GameDesignQuests.quests[i][3];
			assertTrue("quest event " + ev, ev == -1 || events.contains(new Integer(ev)));
		}
		// fillDialogs must run before getDialog; the manager is built with null.
		DialogManager dm = new DialogManager(null);
		dm.fillDialogs();
		// Ranges are inclusive, so 100 to 132 checks 33 dialogs and 991 to 993 checks three.
		int[][] ranges = { { 100, 132 }, { 150, 168 }, { 200, 201 }, { 991, 993 } };
		for (int r = 0; r < ranges.length; r++) {
			for (int id = ranges[r][0]; id <= ranges[r][1]; id++) {
				assertNotNull("dialog " + id, dm.getDialog(id));
			}
		}
		int[] quests = { 0, 1 };
		for (int q = 0; q < quests.length; q++) {
			boolean found = false;
			for (int i = 0; i < GameDesignQuests.quests.length; i++) {
				// With |= found stays true once any row has the id.
				found |= GameDesignQuests.quests[i][0] == quests[q];
			}
			assertTrue("quest " + quests[q], found);
		}
	}

	@Test
	public void everyTextOfTheDataIsInTheStringTable() throws Exception {
		HashSet ids = new HashSet();
		BufferedReader r = new BufferedReader(new InputStreamReader(
				StoryDataTest.class.getResourceAsStream("/strings"), "UTF-8"));
		// Takes the text before the first tab of each line as an id and skips empty lines and
		// lines starting with #; a non-empty line without a tab makes indexOf give -1 and
		// substring throw.
		for (String line; (line = r.readLine()) != null;) {
			if (line.length() > 0 && line.charAt(0) != '#') {
				ids.add(line.substring(0, line.indexOf('\t')));
			}
		}
		for (int i = 0; i < GameDesignDialogs.dialogs.length; i++) {
			int[] d = GameDesignDialogs.dialogs[i];
			// A negative speaker means none and needs no text; ids are compared as strings, since
			// the set holds the table's keys.
			assertTrue("speaker of " + d[0], d[1] < 0 || ids.contains("" + d[1]));
			assertTrue("text of " + d[0], ids.contains("" + d[2]));
		}
		for (int i = 0; i < GameDesignDialogs.threads.length; i++) {
			assertTrue("answer of " + GameDesignDialogs.threads[i][0], ids.contains("" + GameDesignDialogs.threads[i][2]));
		}
		for (int i = 0; i < GameDesignQuests.quests.length; i++) {
			assertTrue(ids.contains("" + GameDesignQuests.quests[i][1]));
			assertTrue(ids.contains("" + GameDesignQuests.quests[i][2]));
		}
	}
}
