/*
 * Checks KeyHandler.mapKey: digits 0 and 9 give 9 and 18, the directional, centre, back and menu
 * keys give fixed game keys, and a key without a mapping, such as volume up, gives -1.
 */
package com.hg.cyberlords.util;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import org.junit.Test;

public class KeyHandlerTest {

	@Test
	public void mapsAndroidKeysToGameKeys() {
		assertEquals(9, KeyHandler.mapKey(KeyEvent.KEYCODE_0));
		assertEquals(18, KeyHandler.mapKey(KeyEvent.KEYCODE_9));
		assertEquals(2, KeyHandler.mapKey(KeyEvent.KEYCODE_DPAD_UP));
		assertEquals(5, KeyHandler.mapKey(KeyEvent.KEYCODE_DPAD_DOWN));
		assertEquals(6, KeyHandler.mapKey(KeyEvent.KEYCODE_DPAD_CENTER));
		assertEquals(19, KeyHandler.mapKey(KeyEvent.KEYCODE_BACK));
		assertEquals(20, KeyHandler.mapKey(KeyEvent.KEYCODE_MENU));
		assertEquals(-1, KeyHandler.mapKey(KeyEvent.KEYCODE_VOLUME_UP));
	}
}
