/*
 * Tracks the quests taken and which of them are finished. addQuest builds a QuestItem from the
 * GameDesignQuests row with a matching id, once per id, and shows a message. run checks each
 * unfinished quest and moves solved ones into finished. save writes id, value, solved and finished
 * for each quest; load rebuilds each quest from the design table with its stored value.
 */
package com.hg.cyberlords.game;

import com.hg.cyberlords.HG;
import com.hg.cyberlords.util.Language;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

/**
 * The quests taken (QuestItem, in the order added) and which of them are finished. A finished
 * quest paid its reward once and is not checked again; hasBeenSolved marks it in the log.
 */
public class QuestManager {
	/**
	 * QuestItems in the order they were added.
	 */
	public Vector quests = new Vector();
	/**
	 * Subset of quests that run no longer checks.
	 */
	public Vector finished = new Vector();

	public void addQuest(int id) {
		// A duplicate id is ignored, so it produces no second message.
		if (getQuest(id) != null) {
			return;
		}
		for (int i = 0; i < GameDesignQuests.quests.length; i++) {
			if (GameDesignQuests.quests[i][0] == id) {
				// -1 is the value for a new quest; load passes the stored value instead.
				QuestItem q = new QuestItem(GameDesignQuests.quests[i], -1);
				quests.addElement(q);
				Game.mm.createNewMessage(0);
				Game.mm.addTxt(Language.get(3000) + ": " + Language.get(q.name), 2);
				Game.mm.finishNewMessage();
				return;
			}
		}
		// An unknown id only raises a warning and adds nothing.
		DesignChecker.callWarning("QUEST NOT FOUND. QUEST ID: " + id);
	}

	public QuestItem getQuest(int id) {
		for (int i = 0; i < quests.size(); i++) {
			QuestItem q = (QuestItem) quests.elementAt(i);
			if (q.id == id) {
				return q;
			}
		}
		return null;
	}

	/**
	 * Event -30: the quest counts as solved on the next check, which pays its reward.
	 */
	public void setQuestToSolved(int id) {
		// Adds the quest first, with its message, if it was not taken yet.
		addQuest(id);
		QuestItem q = getQuest(id);
		if (q != null) {
			q.hasBeenSolved = true;
		}
	}

	public void run() {
		for (int i = 0; i < quests.size(); i++) {
			QuestItem q = (QuestItem) quests.elementAt(i);
			// The finished check comes first, so checkForSolve is not called again on finished
			// quests.
			if (!finished.contains(q) && q.checkForSolve()) {
				q.hasBeenSolved = true;
				finished.addElement(q);
			}
		}
	}

	public void save(DataOutputStream dos) {
		try {
			dos.writeInt(quests.size());
			for (int i = 0; i < quests.size(); i++) {
				QuestItem q = (QuestItem) quests.elementAt(i);
				dos.writeInt(q.id);
				dos.writeInt(q.value);
				dos.writeBoolean(q.hasBeenSolved);
				dos.writeBoolean(finished.contains(q));
			}
		} catch (Throwable e) {
			HG.handleError(e, "write QuestManager");
		}
	}

	public void load(DataInputStream dis, int version) {
		try {
			quests.removeAllElements();
			finished.removeAllElements();
			int count = dis.readInt();
			for (int i = 0; i < count; i++) {
				int id = dis.readInt();
				int value = dis.readInt();
				boolean solved = dis.readBoolean();
				boolean done = dis.readBoolean();
				// All four fields are already read, so an id missing from the design table is
				// dropped without misaligning the stream.
				for (int k = 0; k < GameDesignQuests.quests.length; k++) {
					if (GameDesignQuests.quests[k][0] == id) {
						QuestItem q = new QuestItem(GameDesignQuests.quests[k], value);
						q.hasBeenSolved = solved;
						if (done) {
							finished.addElement(q);
						}
						quests.addElement(q);
					}
				}
			}
		} catch (Throwable e) {
			HG.handleError(e, "load QuestManager");
		}
	}
}
