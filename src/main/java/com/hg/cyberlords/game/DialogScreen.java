package com.hg.cyberlords.game;

import com.hg.cyberlords.util.Language;

/**
 * Shows dialog id as a message whose options are the dialog's open threads. An answer ends dialog
 * mode and then runs the thread's event script at x, y (the speaker's position).
 */
public class DialogScreen {
	public int id;
	public int x, y;
	public Message message;

	public DialogScreen(int id, DialogManager dm, int x, int y) {
		this.id = id;
		this.x = x;
		this.y = y;
		int[] dialog = dm.getDialog(id);
		if (dialog == null) {
			DesignChecker.callWarning("DIALOG NOT FOUND. DIALOG ID: " + id);
			return;
		}
		Game.mm.createNewMessage(1);
		if (dialog[1] >= 0) {
			Game.mm.addTxt(Language.get(dialog[1]), 7);
		}
		Game.mm.addTxt(Language.get(dialog[2]), 5);
		boolean hasAnswer = false;
		for (int r = 0; r < GameDesignDialogs.threads.length; r++) {
			if (GameDesignDialogs.threads[r][0] == id && dm.threadActive[r]) {
				Game.mm.addDialogOption(this, r, GameDesignDialogs.threads[r][2]);
				hasAnswer = true;
			}
		}
		if (!hasAnswer) {
			Game.mm.addDialogOption(this, -1, 540);
		}
		Game.mm.finishNewMessage();
		message = Game.mm.messages[Game.mm.currentSelectMessage];
	}

	/**
	 * The dialog also ends when its message is gone or closing without an answer.
	 */
	public void run() {
		if (message == null || message.countingToFadeOut) {
			end();
		}
	}

	public void answer(int row) {
		end();
		if (row >= 0) {
			new EventQueue(GameDesignDialogs.threads[row], GameDesignDialogs.SCRIPT_START, x, y, false).run();
		}
	}

	private void end() {
		Game.dialogMode = false;
		// a tutorial may have opened over the inventory or the option wheel
		Game.cursorIngameMode = !Game.characterInventoryMode && !Game.optionMode && !Game.cursorTargetSelectMode;
	}
}
