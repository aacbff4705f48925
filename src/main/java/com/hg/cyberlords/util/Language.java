package com.hg.cyberlords.util;

import com.hg.cyberlords.HG;
import com.hg.j2me.lcdui.Font;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The string table "/strings", one string a line: id, a tab, the text; "\n" in the text is a line
 * break. The id's high half is its group: group 0 (ids below 0x10000) is read by init, the other
 * groups by updateGroups after a load. A missing id reads "#id".
 */
public class Language {

	private static Hashtable strings;
	private static boolean groupsLoaded;

	public static void init() {
		Hashtable t = new Hashtable();
		load(t, false);
		groupsLoaded = false;
		strings = t;
	}

	public static void updateGroups() {
		if (strings == null) {
			init();
		}
		if (!groupsLoaded) {
			load(strings, true);
			groupsLoaded = true;
		}
	}

	private static void load(Hashtable t, boolean groups) {
		try {
			Vector lines = Util.readLines("/strings");
			for (int i = 0; i < lines.size(); i++) {
				String line = (String) lines.elementAt(i);
				int tab = line.indexOf('\t');
				int id = Integer.parseInt(line.substring(0, tab).trim());
				if ((id >= 0x10000) == groups) {
					t.put(Integer.valueOf(id), line.substring(tab + 1).replace("\\n", "\n"));
				}
			}
		} catch (Exception e) {
			HG.handleError(e, "Language.load");
		}
	}

	public static String get(int id) {
		if (strings == null) {
			init();
		}
		if (id >= 0x10000) {
			updateGroups();
		}
		String s = (String) strings.get(Integer.valueOf(id));
		return s != null ? s : "#" + id;
	}

	/**
	 * Line breaks and other control characters become spaces.
	 */
	public static String removeSpecialChars(String s) {
		StringBuffer b = new StringBuffer(s);
		for (int i = 0; i < b.length(); i++) {
			if (b.charAt(i) < ' ') {
				b.setCharAt(i, ' ');
			}
		}
		return b.toString();
	}

	/**
	 * Splits at each '\n' and wraps the rest at spaces so that each line fits width; a word
	 * wider than width is cut. An empty end after the last '\n' gives no line.
	 */
	public static String[] breakLines(String text, Font font, int width) {
		Vector lines = new Vector();
		for (int start = 0; start < text.length();) {
			int nl = text.indexOf('\n', start);
			if (nl < 0) {
				nl = text.length();
			}
			String rest = text.substring(start, nl);
			while (rest.length() > 1 && font.stringWidth(rest) > width) {
				int end = 1;
				while (end < rest.length() && font.stringWidth(rest.substring(0, end + 1)) <= width) {
					end++;
				}
				int space = rest.lastIndexOf(' ', end);
				if (space > 0) {
					lines.addElement(rest.substring(0, space));
					rest = rest.substring(space + 1);
				} else {
					lines.addElement(rest.substring(0, end));
					rest = rest.substring(end);
				}
			}
			lines.addElement(rest);
			start = nl + 1;
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}
}
