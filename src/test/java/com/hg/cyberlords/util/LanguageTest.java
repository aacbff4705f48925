/*
 * Checks Language.breakLines with a size-10 plain font and a width measured from sample text. Text
 * must wrap at spaces and start a new line at every newline. A blank line must stay as an empty
 * string, no line may be added after a trailing newline, and a word wider than the line must be
 * cut.
 */
package com.hg.cyberlords.util;

import static org.junit.Assert.assertArrayEquals;

import com.hg.j2me.lcdui.Font;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LanguageTest {

	private final Font font = new Font(10, Font.STYLE_PLAIN);

	@Test
	public void wrapsAtSpacesAndBreaksAtNewlines() {
		String[] lines = Language.breakLines("aaaa bbbb cccc\n\nd\n", font, font.stringWidth("aaaa bbbb"));
		assertArrayEquals(new String[] { "aaaa bbbb", "cccc", "", "d" }, lines);
	}

	@Test
	public void cutsAWordWiderThanTheLine() {
		// Nine letters at a width of four give pieces of 4, 4 and 1.
		assertArrayEquals(new String[] { "aaaa", "aaaa", "a" }, Language.breakLines("aaaaaaaaa", font, font.stringWidth("aaaa")));
	}
}
