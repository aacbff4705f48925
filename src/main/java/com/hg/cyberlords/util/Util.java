package com.hg.cyberlords.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;
import java.util.Vector;

public class Util {

	private static final Random random = new Random();
	private static int[] sinTable;

	/**
	 * 0 .. n-1; 0 when n is 0 or less.
	 */
	public static int random(int n) {
		return n > 0 ? random.nextInt(n) : 0;
	}

	/**
	 * Sine of an angle in 512ths of a full turn (any value, it wraps), times 65536.
	 */
	public static int sinLook(int angle) {
		if (sinTable == null) {
			int[] t = new int[512];
			for (int i = 0; i < 512; i++) {
				t[i] = (int) Math.round(Math.sin(i * Math.PI / 256) * 65536);
			}
			sinTable = t;
		}
		return sinTable[angle & 511];
	}

	public static int cosLook(int angle) {
		return sinLook(angle + 128);
	}

	/**
	 * The lines of a text resource on the class path (UTF-8), without blank lines and lines
	 * starting with '#'.
	 */
	public static Vector readLines(String name) throws IOException {
		Vector lines = new Vector();
		InputStream in = Util.class.getResourceAsStream(name);
		if (in == null) {
			throw new IOException("no resource " + name);
		}
		BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		try {
			for (String line; (line = r.readLine()) != null;) {
				if (line.trim().length() > 0 && !line.startsWith("#")) {
					lines.addElement(line);
				}
			}
		} finally {
			r.close();
		}
		return lines;
	}
}
