/*
 * Keeps one open flag per row of GameDesignDialogs.threads, indexed like that table. fillDialogs
 * sets each flag from its row's column 3, and setThread changes the flags of rows that match a
 * dialog and thread. save and load write and read them as a count followed by one boolean per row.
 */
package com.hg.cyberlords.game;

import com.hg.cyberlords.HG;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Which threads (answers) of the dialogs in GameDesignDialogs are open; events -32/-33 open and
 * close them.
 */
public class DialogManager {
	public boolean[] threadActive;

	public DialogManager(GameObjectManager gom) {
	}

	public void fillDialogs() {
		// GameDesignDialogs.initBigVersion must have filled threads before this runs, or threads
		// is still null.
		threadActive = new boolean[GameDesignDialogs.threads.length];
		for (int r = 0; r < threadActive.length; r++) {
			threadActive[r] = GameDesignDialogs.threads[r][3] == 1;
		}
	}

	/**
	 * Linear search on column 0; returns null when no dialog has that id, which DialogScreen
	 * reports as a design warning.
	 */
	public int[] getDialog(int id) {
		for (int i = 0; i < GameDesignDialogs.dialogs.length; i++) {
			if (GameDesignDialogs.dialogs[i][0] == id) {
				return GameDesignDialogs.dialogs[i];
			}
		}
		return null;
	}

	public void addThreadToDialog(int dialog, int thread) {
		setThread(dialog, thread, true);
	}

	public void removeThreadFromDialog(int dialog, int thread) {
		setThread(dialog, thread, false);
	}

	private void setThread(int dialog, int thread, boolean active) {
		for (int r = 0; r < threadActive.length; r++) {
			// Every matching row changes, so rows that repeat a dialog and thread pair stay in
			// step.
			if (GameDesignDialogs.threads[r][0] == dialog && GameDesignDialogs.threads[r][1] == thread) {
				threadActive[r] = active;
			}
		}
	}

	public void save(DataOutputStream dos) {
		try {
			dos.writeInt(threadActive.length);
			for (int r = 0; r < threadActive.length; r++) {
				dos.writeBoolean(threadActive[r]);
			}
		} catch (Throwable e) {
			HG.handleError(e, "write DialogManager");
		}
	}

	public void load(DataInputStream dis, int version) {
		try {
			// The flags are reset to their start values before reading, so rows past the stored
			// count keep those values.
			fillDialogs();
			int count = dis.readInt();
			for (int r = 0; r < count; r++) {
				threadActive[r] = dis.readBoolean();
			}
		} catch (Throwable e) {
			HG.handleError(e, "load DialogManager");
		}
	}
}
