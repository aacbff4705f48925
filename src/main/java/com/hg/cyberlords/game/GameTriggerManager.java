/*
 * Keeps game, tutorial, area and location triggers as single bits in an int array, and queues
 * tutorial triggers for display. Trigger id n lives in word n / 30, bit n % 30. Setting or
 * clearing an id from 150 to 1599 also deactivates or reactivates the matching location when its
 * area is the current one. run, called repeatedly, takes one queued tutorial at a time and either
 * opens its dialog or just sets its bit. save and load write the word array as a count followed by
 * the words.
 */
package com.hg.cyberlords.game;

import com.hg.cyberlords.HG;
import com.hg.framework.FrameworkWrapper;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public class GameTriggerManager {
	public final static int TRIGGER_GAME = 0;
	public final static int TRIGGER_LOCATIONS_ENTERED = 1600;
	public final static int TRIGGER_TUTORIAL = 100;
	public final static int TRIGGER_TUTORIAL_FIRST_HEAD_ARMOR = 100;
	public final static int TRIGGER_TUTORIAL_FIRST_BODY_ARMOR = 101;
	public final static int TRIGGER_TUTORIAL_FIRST_LEG_ARMOR = 102;
	public final static int TRIGGER_TUTORIAL_GUN = 103;
	public final static int TRIGGER_TUTORIAL_ACTION_MENU = 104;
	public final static int TRIGGER_TUTORIAL_HEALTH_LOW = 105;
	public final static int TRIGGER_TUTORIAL_FIRST_IMPLANT = 106;
	public final static int TRIGGER_TUTORIAL_FIRST_LEVEL_UP = 107;
	public final static int TRIGGER_TUTORIAL_FIRST_MINE = 108;
	public final static int TRIGGER_TUTORIAL_FIRST_HEALTH = 109;
	public final static int TRIGGER_TUTORIAL_FIRST_SENTRY = 110;
	public final static int TRIGGER_TUTORIAL_ENERGY_OFF = 111;
	public final static int TRIGGER_TUTORIAL_SURVIVED_BUT_DEAD = 112;
	public final static int TRIGGER_TUTORIAL_OPEN_DOOR = 113;
	public final static int TRIGGER_TUTORIAL_NO_WEAPON = 114;
	public final static int TRIGGER_TUTORIAL_INVENTORY = 115;
	public final static int TRIGGER_TUTORIAL_IMPLANT_DEACTIVATED = 116;
	public final static int TRIGGER_TUTORIAL_TACTIC_MODE_ACTIVATED = 117;
	public final static int TRIGGER_TUTORIAL_FIRST_FIGHT_WITH_THREE_PLAYERS = 118;
	public final static int TRIGGER_TUTORIAL_USE_SAVEGAME = 119;
	public final static int TRIGGER_TUTORIAL_FIRST_GRANADE = 120;
	public final static int TRIGGER_TUTORIAL_IMPLANT_UPLINK = 121;
	public final static int TRIGGER_TUTORIAL_IMPLANT_MINDCONTROL = 122;
	public final static int TRIGGER_TUTORIAL_IMPLANT_DUAL_WIELD = 123;
	public final static int TRIGGER_TUTORIAL_IMPLANT_SHIELD = 124;
	public final static int TRIGGER_TUTORIAL_IMPLANT_INVISIBILITY = 125;
	public final static int TRIGGER_TUTORIAL_IMPLANT_AUTO_REGENERATION = 126;
	public final static int TRIGGER_TUTORIAL_IMPLANT_ATTACKSPEED = 127;
	public final static int TRIGGER_TUTORIAL_IMPLANT_PRECISSION = 128;
	public final static int TRIGGER_TUTORIAL_IMPLANT_WEAPON_LINK = 129;
	public final static int TRIGGER_TUTORIAL_IMPLANT_MOVESPEED = 130;
	public final static int TRIGGER_TUTORIAL_IMPLANT_EVASION = 131;
	public final static int TRIGGER_TUTORIAL_IMPLANT_SNEAK = 132;
	
	public final static int TRIGGER_AREA = 150;
	
	/**
	 * Only 30 of each int's 32 bits are used, so 60 words cover ids 0 to 1799. For example, id 105
	 * is word 3, bit 15.
	 */
	public static final int MAX_TRIGGERS_PER_VALUE = 30;
	public static final int MAX_TRIGGERS = 1800;
	
	/**
	 * 60 words, matching MAX_TRIGGERS / MAX_TRIGGERS_PER_VALUE.
	 */
	public int[] gameTrigger = new int[60];
	/**
	 * Integer tutorial ids, oldest first, with no id queued twice.
	 */
	public Vector tutorialTriggerQueue = new Vector();
	
	public GameTriggerManager() {		
	}
	
	public void setGameTrigger(int id) {
		
		int index = id / MAX_TRIGGERS_PER_VALUE;
		int flag = 0x01 << (id % MAX_TRIGGERS_PER_VALUE);
		
		gameTrigger[index] |= flag;
		
		// For these ids, id - 150 = area * MAX_AREA_TRIGGERS + location. Only locations of the
		// area held in Game.area are switched; for any other area only the bit changes.
		if(id >= TRIGGER_AREA && id < TRIGGER_LOCATIONS_ENTERED) {
			// MAX_AREA_TRIGGERS locations per area
			int area = (id - TRIGGER_AREA) / AreaTriggerManager.MAX_AREA_TRIGGERS;
			int location = (id - TRIGGER_AREA) % AreaTriggerManager.MAX_AREA_TRIGGERS;
			
			if(Game.area == area) {
				Game.atm.areas[location].setActive(false);
			}
		}
	}
	
	public void resetGameTrigger(int id) {
		
		int index = id / MAX_TRIGGERS_PER_VALUE;
		int flag = 0x01 << (id % MAX_TRIGGERS_PER_VALUE);
		
		// Clears just this id's bit and leaves the other bits in the word.
		gameTrigger[index] &= (~flag);
		
		// Mirror of setGameTrigger: clearing the bit reactivates the location.
		if(id >= TRIGGER_AREA && id < TRIGGER_LOCATIONS_ENTERED) {
			// MAX_AREA_TRIGGERS locations per area
			int area = (id - TRIGGER_AREA) / AreaTriggerManager.MAX_AREA_TRIGGERS;
			int location = (id - TRIGGER_AREA) % AreaTriggerManager.MAX_AREA_TRIGGERS;
			
			if(Game.area == area) {
				Game.atm.areas[location].setActive(true);
			}
		}
	}
	
	public void addTutorialTriggerToQueue(int id) {
		boolean isDouble = false;
		// Linear scan for duplicates. An id still in the queue is ignored, but it can be queued
		// again after run removes it.
		for(int t = 0; t < tutorialTriggerQueue.size(); t++) {
			int testId = ((Integer)tutorialTriggerQueue.elementAt(t)).intValue();
			if(id == testId) {
				isDouble = true;
			}
		}
		if(!isDouble) {
			tutorialTriggerQueue.addElement(new Integer(id));
		}
	}
	
	public void run() {
		// The queue is only served while no option selection or message is open.
		if(tutorialTriggerQueue.size() > 0 && !Game.messageOptionSelectMode && !Game.mm.hasAnyMessage) {
			// Tutorials are shown only when option 8 equals 1.
			boolean tutorialOn = HG.getOption(8, FrameworkWrapper.getActivity()) == 1;
			Integer trigger = (Integer)tutorialTriggerQueue.elementAt(0);
			// The action-menu tutorial is not shown while the character inventory is open; it is
			// marked as set instead.
			if(trigger.intValue() == TRIGGER_TUTORIAL_ACTION_MENU && Game.characterInventoryMode) {
				tutorialOn = false;
			}
			// With tutorials off, the trigger bit is set straight away. The dialog opens at the
			// first active hero's position.
			if(tutorialOn) {
				Game.hcr.startDialogScreen(trigger.intValue(), Game.hcr.activeHeroes[0].x, Game.hcr.activeHeroes[0].y);
			} else {
				Game.gtm.setGameTrigger(trigger.intValue());
			}
			// The head is removed in both branches, so each call handles at most one trigger.
			tutorialTriggerQueue.removeElementAt(0);
		}	
	}
	
	public boolean getGameTrigger(int id) {
		int index = id / MAX_TRIGGERS_PER_VALUE;
		int flag = 0x01 << (id % MAX_TRIGGERS_PER_VALUE);
		
		// flag is at most bit 29, so the masked value is never negative and > 0 works as a bit
		// test.
		return (gameTrigger[index] & flag) > 0;
	}
	
	public void save(DataOutputStream dos) {
		try {
			// The count goes first so load knows how many words follow.
			dos.writeInt(gameTrigger.length);
			for(int i = 0; i < gameTrigger.length; i++) {
				dos.writeInt(gameTrigger[i]);
			}
			
		} catch (Throwable e) {
			HG.handleError(e, "write GameTrigger");
		}
		
	}
	
	public void load(DataInputStream dis) {
		try {
			
			// Reads as many words as were saved. Words beyond that count keep their current
			// values.
			int count = dis.readInt();
			for(int i = 0; i < count; i++) {
				gameTrigger[i] = dis.readInt();
			}
		} catch (Throwable e) {
			HG.handleError(e, "load GameTrigger");
		}		
	}

}
