package com.hg.cyberlords.game;

import com.hg.cyberlords.DifficultySelectStartGameActivity;
import com.hg.cyberlords.HG;
import com.hg.cyberlords.LoadMenuActivity;
import com.hg.cyberlords.MainMenuActivity;
import com.hg.cyberlords.OutroScreenActivity;
import com.hg.cyberlords.sound.Sound;
import com.hg.cyberlords.util.Language;
import com.hg.cyberlords.util.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Interprets a script of negative opcodes, each followed by a fixed number of operands. source[0]
 * is the script id used in warnings, and execution starts at index start.
 */
public class EventQueue {

	public int start, x, y;
	public int[] source;

	public boolean justForPreCheck;

	public int moveDestination;

	public static final int RESULT_WRONG_SCRIPT = 1;
	public static final int RESULT_HAS_MOVE = 2;

	public EventQueue(int[] source, int start, int x, int y, boolean justForPreCheck) {
		this.source = source;
		this.start = start;
		this.x = x;
		this.y = y;
		this.justForPreCheck = justForPreCheck;
	}

	public void createGiveMessage(InventoryItem item) {
		Game.mm.createNewMessage(0);
		Game.mm.addTxtForItems(item);
		Game.mm.addItems(item);
		Game.mm.finishNewMessage();
	}

	/**
	 * Forces a dry run that only walks the operands, then restores the caller's flag, so a queue
	 * built for execution stays executable afterwards.
	 */
	public int runPrecheck() {
		boolean justforprecheck = justForPreCheck;
		justForPreCheck = true;

		int ret = run();

		justForPreCheck = justforprecheck;
		return ret;
	}

	// runs the EventQueue
	// returns a combination of the RESULT_ flags, 0 if none applies
	public int run() {
		int returnFlag = 0;

		int i;
		for (i = start; i < source.length; i++) {

			// exit early if something is obviously wrong
			if (source[i] >= 0 && justForPreCheck) {
				DesignChecker.callWarning("SCRIPT CONTAINS WRONG PARAMETERS. SCRIPT ID: " + source[0]);
				returnFlag |= RESULT_WRONG_SCRIPT;
				break;
			}

			switch (source[i]) {

			case -24: // remove one quest item from the group
				if (!justForPreCheck) {
					InventoryItem ii = new InventoryItemQuest(source[i + 1], source[i + 2]);
					Game.hcr.groupInventory.consumeFullItem(ii);
				}
				i += 2;
				break;

			case -25: // remove one special item from the group
				if (!justForPreCheck) {
					InventoryItem ii = new InventoryItemSpecial(source[i + 1], source[i + 2]);
					Game.hcr.groupInventory.consumeFullItem(ii);
				}
				i += 2;
				break;

			case -26: // remove one weapon item from the group
				if (!justForPreCheck) {
					InventoryItem ii = new InventoryItemWeapon(source[i + 1], source[i + 2]);
					Game.hcr.groupInventory.consumeFullItem(ii);
				}
				i += 2;
				break;

			// Implants go to groupKnowledge, not groupInventory, unlike the other item kinds.
			case -23: // remove one implants item from the group
				if (!justForPreCheck) {
					InventoryItem ii = new InventoryItemImplants(source[i + 1]);
					Game.hcr.groupKnowledge.consumeFullItem(ii);
				}
				i += 1;
				break;

			case -22: // remove one armor item from the group
				if (!justForPreCheck) {
					InventoryItem ii = new InventoryItemArmor(source[i + 1]);
					Game.hcr.groupInventory.consumeFullItem(ii);
				}
				i += 1;
				break;

			case -21: // remove one ammo item from the group
				if (!justForPreCheck) {
					InventoryItem ii = new InventoryItemAmmo(source[i + 1], source[i + 2]);
					Game.hcr.groupInventory.consumeFullItem(ii);
				}
				i += 2;
				break;

			case -20: // remove one cash item from the group
				if (!justForPreCheck) {
					InventoryItem ii = new InventoryItemCash(source[i + 1]);
					Game.hcr.groupInventory.consumeFullItem(ii);
				}
				i += 1;
				break;

			case -16: // add one weapon item to the group
				if (!justForPreCheck) {
					InventoryItem ii = new InventoryItemWeapon(source[i + 1], source[i + 2]);
					Game.hcr.groupInventory.addItem(ii);
					createGiveMessage(ii);
				}
				i += 2;
				break;

			case -15: // add one special item to the group
				if (!justForPreCheck) {
					InventoryItem ii = new InventoryItemSpecial(source[i + 1], source[i + 2]);
					Game.hcr.groupInventory.addItem(ii);
					createGiveMessage(ii);
				}
				i += 2;
				break;

			case -14: // add one quest item to the group
				if (!justForPreCheck) {
					InventoryItem ii = new InventoryItemQuest(source[i + 1], source[i + 2]);
					Game.hcr.groupInventory.addItem(ii);
					createGiveMessage(ii);
				}
				i += 2;
				break;

			case -13: // add one implants item to the group
				if (!justForPreCheck) {
					InventoryItem ii = new InventoryItemImplants(source[i + 1]);
					Game.hcr.groupKnowledge.addItem(ii);
					createGiveMessage(ii);
				}
				i += 1;
				break;

			case -12: // add one armor item to the group
				if (!justForPreCheck) {
					InventoryItem ii = new InventoryItemArmor(source[i + 1]);
					Game.hcr.groupInventory.addItem(ii);
					createGiveMessage(ii);
				}
				i += 1;
				break;

			case -11: // add one ammo item to the group
				if (!justForPreCheck) {
					InventoryItem ii = new InventoryItemAmmo(source[i + 1], source[i + 2]);
					Game.hcr.groupInventory.addItem(ii);
					createGiveMessage(ii);
				}
				i += 2;
				break;

			case -10: // add one cash item to the group
				if (!justForPreCheck) {
					InventoryItem ii = new InventoryItemCash(source[i + 1]);
					Game.hcr.groupInventory.addItem(ii);
					createGiveMessage(ii);
				}
				i += 1;
				break;

			case -30: // set quest solved
				if (!justForPreCheck)
					Game.qm.setQuestToSolved(source[i + 1]);
				i += 1;
				break;

			case -31: // add quest
				if (!justForPreCheck)
					Game.qm.addQuest(source[i + 1]);
				i += 1;
				break;

			case -32: // add thread to dialog
				if (!justForPreCheck)
					Game.dm.addThreadToDialog(source[i + 1], source[i + 2]);
				i += 2;
				break;

			case -33: // remove thread from dialog
				if (!justForPreCheck)
					Game.dm.removeThreadFromDialog(source[i + 1], source[i + 2]);
				i += 2;
				break;

			case -34: // area unlock
				if (!justForPreCheck) {
					Game.wsm.setObjectStatus(source[i + 1], source[i + 2], 1, true);

					// World state is updated for any area. Live objects exist only for the current
					// area, so they are patched as well or the change would show only after
					// reloading.
					if (source[i + 1] == Game.area) { // if in active area, also unlock this area object
						for (int k = 0; k < Game.gom.gameObjectsInteractive.size(); k++) {
							GameObjectInteractive goi = ((GameObjectInteractive) Game.gom.gameObjectsInteractive.elementAt(k));
							if (goi.id == source[i + 2]) {
								goi.isLocked = false;
							}
						}
					}
				}
				i += 2;
				break;

			case -35: // trade content
				if (!justForPreCheck)
					Game.hcr.startCharacterTradingScreen(source[i + 1]);
				i += 1;
				break;

			case -36: // start knowledge screen
				if (!justForPreCheck) {
					// A negative lastSelectedSingle means no single hero is selected, so one is
					// chosen before opening the screen.
					if (Game.hcr.lastSelectedSingle < 0) {
						Game.hcr.switchHero();
					}
					Game.hcr.startCharacterKnowledgeScreen();
				}
				break;

			case -38: // remove hero from roster
				if (!justForPreCheck)
					Game.hcr.removeHeroFromRoster(source[i + 1]);
				i += 1;
				break;

			case -37: // add hero to roster
				if (!justForPreCheck)
					Game.hcr.addHeroToRoster(source[i + 1], x, y);
				i += 1;
				break;

			case -39: // remove inc from world map
				if (!justForPreCheck) {
					Game.wsm.setINCStatus(source[i + 1], source[i + 2], 3, true);
					if (source[i + 1] == Game.area) { // if in active area, also remove from this area
						Game.ed.removeINC(source[i + 2]);
					}
				}
				i += 2;
				break;

			case -41: // remove aggressive property
				if (!justForPreCheck) {
					Game.wsm.setINCStatus(source[i + 1], source[i + 2], 4, false);
					if (source[i + 1] == Game.area) { // if in active area, also rectify the INC
						Game.ed.setAggressive(source[i + 2], false);
					}
				}
				i += 2;
				break;

			case -40: // add aggressive property
				if (!justForPreCheck) {
					Game.wsm.setINCStatus(source[i + 1], source[i + 2], 4, true);
					if (source[i + 1] == Game.area) { // if in active area, also rectify the INC
						Game.ed.setAggressive(source[i + 2], true);
					}
				}
				i += 2;
				break;

			case -42: // move lead group to x and y
				// Set in both modes so a dry run can tell callers this script relocates the group.
				// moveDestination then holds the target area.
				returnFlag |= RESULT_HAS_MOVE;
				if (!justForPreCheck) {
					if (source[i + 1] == Game.area) {
						Game.hcr.moveGroupTo(source[i + 2], source[i + 3]);
					} else {
						// Another area is entered through a fade; the target tile is parked in
						// Game.changeX/changeY for use after the switch.
						Game.changeX = source[i + 2];
						Game.changeY = source[i + 3];
						HG.fadeScreen(0, HG.CMD_TARGET_LOADING | 3, source[i + 1]);
					}
				} else {
					moveDestination = source[i + 1];
				}
				i += 3;
				break;

			case -43: // start preset dialog
				if (!justForPreCheck)
					Game.queuedDialogID = source[i + 1];
				i += 1;
				break;

			case -46: // heal party
				if (!justForPreCheck) {
					Game.mm.createNewMessage(0);
					Game.mm.addTxt(Language.get(38),
							2);
					Game.mm.finishNewMessage();
					Game.hcr.healParty();
				}
				break;

			case -45: // kill INC
				if (!justForPreCheck) {
					for (int k = 0; k < Game.gom.gameObjectsINC.size(); k++) {
						MovingObjectINC goi = (MovingObjectINC) Game.gom.gameObjectsINC
								.elementAt(k);
						if (goi.id == source[i + 1]) {
							goi.hitPoints = 0;
						}
					}
				}
				i += 1;
				break;

			case -44: // resume gameTrigger with new id
				if (!justForPreCheck) {
					Game.gtm.setGameTrigger(source[i + 1]);
				}
				i += 1;
				break;

			case -47: // start countdown that runs the given event when it expires
				if (!justForPreCheck) {
					// If no event carries this id, no countdown starts. If several match, the last
					// one wins. The new queue starts at 1 to skip the id in slot 0.
					for (int k = 0; k < GameDesignEvents.events.length; k++) {
						if (GameDesignEvents.events[k][0] == source[i + 2]) {
							Game.countdownRunning = true;
							// For example, 30 seconds gives 30000.
							Game.countdownTimer = source[i + 1] * 1000; // time is seconds multiplied by 1000 millis
							Game.countdownEvent = new EventQueue(GameDesignEvents.events[k], 1,
									x, y, false);
						}
					}
				}
				i += 2;
				break;

			case -48: // reset countdown (trigger has finished)
				if (!justForPreCheck) {
					Game.countdownRunning = false;
				}
				// take care not to eat an extra data token in the script
				break;

			case -49: // lethal explosion
				if (!justForPreCheck) {
					// place explosions at random coordinates all over the screen
					for (int k=0; k < 250; k++) {
						// Spread over a box three times the centre offsets, starting half an
						// offset left and up of the camera. k * 4 staggers the start times, and
						// only explosion 50 vibrates.
						int ex = Game.cameraX
								- (Game.centerX / 2) + Util.random(Game.centerX * 3);
						int ey = Game.cameraY
								- (Game.centerY / 2) + Util.random(Game.centerY * 3);
						Game.gom.addFXAnimation(new FXExplosion(ex, ey, 0,
									k * 4,
									(k == 50),
									800));
					}

					// wipe em out!
					for (int m = 0; m < Game.hcr.numberOfHeroes; m++) {
						// Far below any reachable hit points, so no hero survives.
						Game.hcr.activeHeroes[m].hitPoints = -1000000;
					}

				}
				// take care not to eat an extra data token in the script
				break;

			case -50: // jump to event designated by x
				if (!justForPreCheck) {
					for (int k = 0; k < GameDesignEvents.events.length; k++) {
						if (GameDesignEvents.events[k][0] == source[i + 1]) {
							// Replacing source makes the rest of this loop read the target script.
							// Setting k to the length ends the search at the first match.
							source = GameDesignEvents.events[k];
							k = GameDesignEvents.events.length;
							i = -1;
						}
					}
				}
				i += 1;
				break;

			case -51: // make tradinggood available
				if (!justForPreCheck)
					Game.tm.makeAvailable(source[i + 1], source[i + 2],
							source[i + 3]);
				i += 3;
				break;

			case -52: // move camera
				if (!justForPreCheck) {
					Game.cd = new CameraDrive(1500, Game.cameraX, Game.cameraY, true);
					// Tile to pixel centre: tile 3 with realTilesize 32 gives 3 * 32 + 16 = 112.
					Game.cd.add(new Vector2D((source[i + 1] * Game.realTilesize)
							+ (Game.realTilesize / 2), (source[i + 2] * Game.realTilesize)
							+ (Game.realTilesize / 2)));
				}
				i += 2;
				break;

			case -53: // pause gameTrigger
				if (!justForPreCheck)
					Game.gtm.resetGameTrigger(source[i + 1]);
				i += 1;
				break;

			case -54: // play event x
				if (!justForPreCheck)
					Game.queuedEventID = source[i + 1];
				i += 1;
				break;

			case -55: // unlock and use area object
				if (!justForPreCheck) {
					// Status 1 follows the unlock and status 2 the use, matching isLocked and
					// isUsed on the live object below.
					Game.wsm.setObjectStatus(source[i + 1], source[i + 2], 1, true);
					Game.wsm.setObjectStatus(source[i + 1], source[i + 2], 2, true);

					if (source[i + 1] == Game.area) { // if in active area, also unlock and use this area object
						for (int k = 0; k < Game.gom.gameObjectsInteractive.size(); k++) {
							GameObjectInteractive goi = ((GameObjectInteractive) Game.gom.gameObjectsInteractive.elementAt(k));
							if (goi.id == source[i + 2]) {
								goi.isLocked = false;
								goi.use(Game.bm, Game.hcr, Game.gom, Game.nm, Game.wsm, false);
							}
						}
					}
				}
				i += 2;
				break;

			case -56: // resume current gameTrigger
				if (!justForPreCheck) {
					Game.gtm.setGameTrigger(Game.hcr.dScreen.id);
				}
				break;

			case -57: // startPartyRestMode
				if (!justForPreCheck) {
					if (Game.hcr.allOutOfCombat && Game.hcr.oneAlive) {
						Game.mm.createNewMessage(0);
						Game.mm.addTxt(Language.get(564),
							2);
						Game.mm.finishNewMessage();
						Game.partyRestMode = true;
					} else {
						Game.mm.createNewMessage(0);
						Game.mm.addTxt(Language.get(565),
							2);
						Game.mm.finishNewMessage();
					}
				}
				break;

			case -58: // change music composition
				if (!justForPreCheck)
					Sound.setBackgroundLoopGroup(source[i + 1]);
				i += 1;
				break;

			case -59: // lock area object and mark it unused
				if (!justForPreCheck) {
					Game.wsm.setObjectStatus(source[i + 1], source[i + 2], 1, false);
					Game.wsm.setObjectStatus(source[i + 1], source[i + 2], 2, false);

					if (source[i + 1] == Game.area) { // if in active area, also lock this area object at once
						for (int k = 0; k < Game.gom.gameObjectsInteractive.size(); k++) {
							GameObjectInteractive goi = ((GameObjectInteractive) Game.gom.gameObjectsInteractive.elementAt(k));
							if (goi.id == source[i + 2]) {
								goi.isLocked = true;
								goi.isUsed = false;
							}
						}
					}
				}
				i += 2;
				break;

			case -60: // game has ended
				if (!justForPreCheck) {
					Game.ach.add(Achievements.ACHIEVEMENT_WINNER, 1);
					if (Game.difficultyStep == 3) {
						Game.ach.add(Achievements.ACHIEVEMENT_CYBERLORD, 1);
					}
					// remember that the player has beaten the game
					SaveGameManager.saveGameStatus |= 0x80;
					SaveGameManager.writeAvailable();
					SaveGameManager.writeAchievements();
					Game.requestedGameEnd = source[i+1];
					HG.closeJ2MEActivity(OutroScreenActivity.class, true);
				}
				i += 1;
				break;

			case -62: //fall through
			case -64:
				if (!justForPreCheck) {
					HG.closeJ2MEActivity(MainMenuActivity.class, false);
				}
				// take care not to eat an extra data token in the script
				break;

			case -63: // start game
				if (!justForPreCheck) {
					HG.closeJ2MEActivity(DifficultySelectStartGameActivity.class, false);
				}
				// take care not to eat an extra data token in the script
				break;

			case -61: // start load game menu
				if (!justForPreCheck) {
					HG.closeJ2MEActivity(LoadMenuActivity.class, false);
				}
				// take care not to eat an extra data token in the script
				break;

			// Treated as having no operands, so an unknown token does not shift the read position.
			case -1: // placeholder token, skipped
			default: // unknown token, skipped
				break;
			}
		}

		// exception handling, catches most design-flaws before any crash can occur
		if (i > source.length && justForPreCheck) {
			returnFlag |= RESULT_WRONG_SCRIPT;
			DesignChecker.callWarning("SCRIPT CONTAINS WRONG PARAMETERS. SCRIPT ID: " + source[0]);
		}

		return returnFlag;
	}

	/**
	 * Layout is x, y, start, length, then every source int. It must stay in step with load.
	 */
	public void save(DataOutputStream dos) {
		try {
			// 4 bytes: x
			dos.writeInt(x);

			// 4 bytes: y
			dos.writeInt(y);

			// 4 bytes: start position
			dos.writeInt(start);

			// 4 bytes: length of data array
			dos.writeInt(source.length);

			// source array data
			for (int k=0; k < source.length; k++) {
				dos.writeInt(source[k]);
			}

		} catch (Throwable e) {
			HG.handleError(e, "write EventQueue");
		}
	}

	/**
	 * Versions below 2 stored coordinates at another scale. They are rescaled by multiplying
	 * before dividing to keep integer precision: 100 with scale 3 over 2 gives 150.
	 */
	public void load(DataInputStream dis, int version) {
		try {
			if (version >= 2) {
				// 4 bytes: x
				x = dis.readInt();
	
				// 4 bytes: y
				y = dis.readInt();
			} else {
				// 4 bytes: x
				x = (dis.readInt()*Game.scale)/Game.scaleSavegame1;
	
				// 4 bytes: y
				y = (dis.readInt()*Game.scale)/Game.scaleSavegame1;
			}

			// 4 bytes: start position
			start = dis.readInt();

			// 4 bytes: length of data array
			int dataLength = dis.readInt();

			// Negative or huge lengths reach handleError through the catch; fields read before the
			// failure keep their new values.
			source = new int[ dataLength ];

			// source array data
			for (int k=0; k < dataLength; k++) {
				source[k] = dis.readInt();
			}

		} catch (Throwable e) {
			HG.handleError(e, "read EventQueue");
		}
	}
}
