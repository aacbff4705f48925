/*
 * Holds one quest's data row and tests whether it is solved. The constructor unpacks a fixed
 * header from source[0..5], and value holds a kill baseline. checkForSolve reads condition records
 * from index 6 on, each an opcode followed by its arguments, and ANDs them. When the quest is
 * solved or hasBeenSolved is set, it grants xp, achievements and the matching events.
 */
package com.hg.cyberlords.game;

public class QuestItem {
	public int[] source;
	public int id;
	public int name;
	public int description;
	public int eventID;
	public int xp;
	public int achievementPoints;
	public int value;
	public boolean hasBeenSolved;

	/**
	 * oldAmount becomes value; -1 makes the first kill check capture the current kill count as its
	 * baseline.
	 */
	public QuestItem(int[] newData, int oldAmount) {
		source = newData;
		id = source[0];
		name = source[1];
		description = source[2];
		eventID = source[3];
		xp = source[4];
		achievementPoints = source[5];
		value = oldAmount;
		hasBeenSolved = false;
	}

	public boolean checkForSolve() {
		boolean allCheck = true;
		int index = 6;
		// Records are 1, 2 or 3 ints long depending on the opcode; e.g. a tail of 1, 40, 12, 9, 5
		// needs trigger 40 set and kills of type 9 at baseline + 5.
		while (index < source.length) {
			switch (source[index]) {
			// no condition
			case 0:
				index += 1;
				break;
			// Trigger
			case 1:
				if (!Game.gtm.getGameTrigger(source[index + 1])) {
					allCheck = false;
				}
				index += 2;
				break;
			// Quest item needed
			case 2:
				if (!Game.hcr.groupInventory.hasItem(new InventoryItemQuest(
						source[index + 1], source[index + 2]))) {
					allCheck = false;
				}
				index += 3;
				break;
			// Ammo group needed
			case 3:
				if (!Game.hcr.groupInventory.hasItem(new InventoryItemAmmo(
						source[index + 1], source[index + 2]))) {
					allCheck = false;
				}
				index += 3;
				break;
			// Cash needed
			case 7:
				if (Game.hcr.groupInventory.totalCash < source[index + 1]) {
					allCheck = false;
				}
				index += 2;
				break;
			// incrusion must be solved
			case 11:
				if (!Game.wsm.getINCStatus(source[index + 1],
						source[index + 2], 1)) {
					allCheck = false;
				}
				index += 3;
				break;
			// enemies must be killed in raw number or in addition
			case 12:
				// With 20 kills recorded when value is -1, value becomes 20 and the condition
				// needs 25.
				if (value==-1) {
					value= Game.kcm.getNumberOfKills(source[index + 1]);
				}
				if (Game.kcm.getNumberOfKills(source[index + 1]) < value + source[index + 2]) {
					allCheck = false;
				}
				index += 3;
				break;
			// weapon must be present
			case 5:
				if (!Game.hcr.groupInventory.hasItem(new InventoryItemWeapon(
						source[index + 1], source[index + 2]))) {
					allCheck = false;
				}
				index += 3;
				break;
			// special must be present
			case 6:
				if (!Game.hcr.groupInventory.hasItem(new InventoryItemSpecial(
						source[index + 1], source[index + 2]))) {
					allCheck = false;
				}
				index += 3;
				break;
			// implants must be present
			case 10:
				if (!Game.hcr.groupKnowledge.hasItem(new InventoryItemImplants(
						source[index + 1]))) {
					allCheck = false;
				}
				index += 2;
				break;
			// armor must be present
			case 4:
				if (!Game.hcr.groupInventory.hasItem(new InventoryItemArmor(
						source[index + 1]))) {
					allCheck = false;
				}
				index += 2;
				break;
			// never solvable when this parameter is found
			case 13:
				allCheck = false;
				index += 1;
				break;
			default:
				break;
			}
		}
		// level up?
		if (allCheck || hasBeenSolved) {
			if (xp > 0) {
				Game.hcr.gainXP(xp, this);
			}
			if (id == 11) {
				Game.ach.add(Achievements.ACHIEVEMENT_SIDE_QUEST_RIOTS_DEN, 1);
			}
			if (id == 32) {
				Game.ach.add(Achievements.ACHIEVEMENT_SIDE_QUEST_DPC, 1);
			}
			if (eventID != -1) {
				// Every event row whose id matches fires at once at the lead hero's position.
				for (int i = 0; i < GameDesignEvents.events.length; i++) {
					if (GameDesignEvents.events[i][0] == eventID) {
						// fire event
						new EventQueue(
								GameDesignEvents.events[i], 1,
								Game.hcr.activeHeroes[0].x,
								Game.hcr.activeHeroes[0].y, false).run();
					}
				}
			}
		}
		return allCheck || hasBeenSolved;
	}
}
