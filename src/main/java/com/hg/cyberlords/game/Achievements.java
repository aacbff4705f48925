/*
 * Tracks progress toward a fixed table of nineteen achievements and turns newly earned ones into
 * queued dialogs. add raises an item's progress, and the first time it reaches its maximum it
 * marks the item achieved, queues one dialog ID and saves. run is then expected to be called
 * repeatedly; it starts at most one queued dialog per call, oldest first, and only while no
 * message is shown. updateScore recomputes both score totals from the table whenever they are
 * needed.
 */
package com.hg.cyberlords.game;

import com.hg.j2me.lcdui.Graphics;

import java.util.Vector;

public class Achievements 
{
	public static final int ACHIEVEMENT_WINNER = 0;
	
	public static final int ACHIEVEMENT_CYBERLORD = 1;
	public static final int ACHIEVEMENT_KILLER_1 = 2;
	public static final int ACHIEVEMENT_KILLER_2 = 3;
	public static final int ACHIEVEMENT_KILLER_3 = 4;
	public static final int ACHIEVEMENT_SIDE_QUEST_RIOTS_DEN = 5;
	public static final int ACHIEVEMENT_SIDE_QUEST_DPC = 6;
	public static final int ACHIEVEMENT_MINES = 7;
	public static final int ACHIEVEMENT_AUTO_GUNS = 8;
	public static final int ACHIEVEMENT_SNEAK_ATTACK = 9;
	public static final int ACHIEVEMENT_MANIPULATE = 10;
	public static final int ACHIEVEMENT_MEDIKITS = 11;
	public static final int ACHIEVEMENT_INVISIBLE = 12;

	public static final int ACHIEVEMENT_SLOT_FULL = 13;
	public static final int ACHIEVEMENT_ALL_UPGRADES = 14;
	public static final int ACHIEVEMENT_ALL_SLOTS_FULL = 15;

	public static final int ACHIEVEMENT_SALESMAN = 16;
	public static final int ACHIEVEMENT_OBJECTS_SEARCHED = 17;
	public static final int ACHIEVEMENT_RESTED = 18;
	
	public static final int ACHIEVEMENT_MAX_ACHIEVEMENTS = 19;
			
	/**
	 * Added to an item's kind to form its dialog ID, so ACHIEVEMENT_KILLER_2 (3) starts dialog
	 * 153.
	 */
	public static final int ADDITIONAL_OFFSET_FOR_DIALOGS = 150; 
	
	/**
	 * Both totals are only current after updateScore has run; nothing else updates them.
	 */
	public int maxTotalScore;
	public int totalScore;
	
	public AchievementItem[] achievements;

	public Vector achievementsTriggerQueue;

	public Achievements() 
	{
		// The slot at each index must hold the item built for the constant with that value,
		// because add looks items up by that constant. updateScore reads every slot, so none may
		// stay null.
		achievements = new AchievementItem[ACHIEVEMENT_MAX_ACHIEVEMENTS];
				
		// Winner
		achievements[0] =
		new AchievementItem(ACHIEVEMENT_WINNER,
				1, 10, false);

		achievements[1] =
		new AchievementItem(ACHIEVEMENT_CYBERLORD,
				1, 25, false);
		
		// Killer
		achievements[2] =
		new AchievementItem(ACHIEVEMENT_KILLER_1,
				50, 5, false);
	
		achievements[3] =
		new AchievementItem(ACHIEVEMENT_KILLER_2,
				500, 10, false);
	
		achievements[4] =
		new AchievementItem(ACHIEVEMENT_KILLER_3,
				1000, 20, false);
			
		// Side quests
		achievements[5] =
		new AchievementItem(ACHIEVEMENT_SIDE_QUEST_RIOTS_DEN,
				1, 5, false);
		

		achievements[6] =
		new AchievementItem(ACHIEVEMENT_SIDE_QUEST_DPC,
				 1, 10, false);
				
		// Tactical
		
		achievements[7] =
		new AchievementItem(ACHIEVEMENT_MINES,
				10, 10, false);

		achievements[8] =
		new AchievementItem(ACHIEVEMENT_AUTO_GUNS,
				10, 10, false);
	
		achievements[9] =
		 new AchievementItem(ACHIEVEMENT_SNEAK_ATTACK,
				25, 10, false);

		achievements[10] =
		 new AchievementItem(ACHIEVEMENT_MANIPULATE,
				 10, 10, false);

		achievements[11] =
		 new AchievementItem(ACHIEVEMENT_MEDIKITS,
				 25, 10, false);

		achievements[12] =
		 new AchievementItem(ACHIEVEMENT_INVISIBLE,
				 300, 10, false);
		
		// Building cybermods
		achievements[13] =
		 new AchievementItem(ACHIEVEMENT_SLOT_FULL,
				 1, 5, false);

		achievements[14] =
		 new AchievementItem(ACHIEVEMENT_ALL_UPGRADES,
				 12, 20, true);

		achievements[15] =
		 new AchievementItem(ACHIEVEMENT_ALL_SLOTS_FULL,
				 1, 10, false);

		// Others
		achievements[16] =
		 new AchievementItem(ACHIEVEMENT_SALESMAN,
				 2500, 10, false);

		achievements[17] =
		 new AchievementItem(ACHIEVEMENT_OBJECTS_SEARCHED,
				 10, 5, false);

		achievements[18] =
		 new AchievementItem(ACHIEVEMENT_RESTED,
				 3, 5, false);
		
		achievementsTriggerQueue = new Vector();
	}

	/**
	 * A linear scan skips IDs already waiting, so each dialog is queued at most once at a time. An
	 * ID can be queued again after run has removed it.
	 */
	public void addAchievementTriggerToQueue(int ID) 
	{
		boolean foundInQueue = false;
		
		for (int i = 0; i < achievementsTriggerQueue.size(); i++) 
		{
			if (ID == ((Integer) achievementsTriggerQueue.elementAt(i))
					.intValue()) 
			{
				foundInQueue = true;
			}
		}
		
		if (!foundInQueue)
		{
			achievementsTriggerQueue.addElement(new Integer(ID));
		}
	}
	
	/**
	 * Waits while a message is shown or option selection is active, so queued dialogs never cover
	 * another message. The head is removed only after its dialog is started, at the first active
	 * hero's position.
	 */
	public void run() 
	{
		Integer queuedTrigger;
		
		if (achievementsTriggerQueue.size() > 0)
		{
			if ( !Game.messageOptionSelectMode && !Game.mm.hasAnyMessage)
			{
				queuedTrigger = (Integer) achievementsTriggerQueue.elementAt(0);
				Game.hcr.startDialogScreen(queuedTrigger.intValue(), Game.hcr.activeHeroes[0].x, Game.hcr.activeHeroes[0].y);
				achievementsTriggerQueue.removeElementAt(0);
			}
		}
	}
	
	/**
	 * Once progress reaches the maximum, isAchieved stays true. The wasShown flag limits the
	 * dialog and the save to the first crossing, so later calls change only the progress.
	 */
	public void add(int index, int amount)
	{
		achievements[index].add(amount);
		
		if (achievements[index].getAmmount() >= achievements[index].getMaxAmmount())
		{
			achievements[index].isAchieved = true;

			if (!achievements[index].wasShown)
			{
				addAchievementTriggerToQueue(ADDITIONAL_OFFSET_FOR_DIALOGS + achievements[index].kind);
				achievements[index].wasShown = true;
				SaveGameManager.writeAchievements();
			}
		}
	}
	
	/**
	 * Both totals are reset to zero before summing. The maximum adds every item's score and the
	 * total adds only achieved ones, so with just WINNER and CYBERLORD achieved the total is the
	 * sum of those two scores.
	 */
	public void updateScore()
	{
		maxTotalScore = 0;
		totalScore = 0;
		
		for (int i = 0; i < ACHIEVEMENT_MAX_ACHIEVEMENTS; i++)
		{
			maxTotalScore += achievements[i].score;
			if (achievements[i].isAchieved)
			{
				totalScore += achievements[i].score;
			}
		}
	}
	
	public void draw(Graphics g)
	{
	}
}
