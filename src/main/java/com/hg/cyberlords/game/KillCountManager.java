/*
 * Counts kills in one array indexed by kill group; save writes every entry as an int in index
 * order and load reads them back in that same order, with stream errors handed to HG.handleError.
 */
package com.hg.cyberlords.game;

import com.hg.cyberlords.HG;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/** Kills counted per kill group of the INCs (quest condition 12). */
public class KillCountManager {
	public int[] kills = new int[16];

	public void addKill(int group) {
		// A group outside the array's bounds throws here.
		kills[group]++;
	}

	public int getNumberOfKills(int group) {
		return kills[group];
	}

	public void save(DataOutputStream dos) {
		try {
			for (int i = 0; i < kills.length; i++) {
				dos.writeInt(kills[i]);
			}
		} catch (Throwable t) {
			HG.handleError(t, "write KillCountManager");
		}
	}

	public void load(DataInputStream dis, int version) {
		try {
			for (int i = 0; i < kills.length; i++) {
				kills[i] = dis.readInt();
			}
		} catch (Throwable t) {
			HG.handleError(t, "read KillCountManager");
		}
	}
}
