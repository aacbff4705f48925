/*
 * Reads and writes the game's state to app-private files through DataInput and DataOutput streams.
 * writeSavegame is staged: its first call only records the slot and raises doSaving, and a later
 * call writes the area, camera, heroes, group inventories, each manager, placed helpers and
 * length-prefixed INC records, then updates the slot table in "available". loadSavegame rebuilds
 * every manager for the stored area and reads the same fields in the same order, so the two
 * methods must change together. loadWithContext reads either the slot table or the achievements
 * file, and a missing file leaves the defaults.
 */
package com.hg.cyberlords.game;

import android.content.Context;

import com.hg.cyberlords.HG;
import com.hg.cyberlords.util.Gfx;
import com.hg.framework.FrameworkWrapper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.util.Vector;

/**
 * Savegames in the app's private files: "save0".."save3" (0 autosave, 1 quick save), "available"
 * (status, time and area of each slot) and "achievements". Every file starts with VERSION.
 */
public class SaveGameManager {

	/**
	 * Written first by openWrite; readers pass it on to each component's load.
	 */
	public static final int VERSION = 2;

	// parts loaded by loadWithContext
	public static final int LOAD_AVAILABLE = 1;
	public static final int LOAD_ACHIEVEMENTS = 2;

	// play time in seconds and area of each slot
	public static int[] saveGameTime;
	/**
	 * Both arrays must be allocated before any load or write; their length comes from
	 * saveGameTime.
	 */
	public static int[] saveGameArea;
	// bit n: slot n holds a savegame; 0x80: the game was finished
	public static int saveGameStatus;

	// staged write: 0 requested, 1 overlay on, 2 overlay drawn, 3 write, 4 written
	public static int doSaving;
	/**
	 * Slot recorded when a save is requested and used when the staged write runs.
	 */
	public static int outstandingSlot;
	public static int saveGameMessage = 523;
	public static int saveLoadingProcessDelay;
	public static boolean showLoadingProcess;

	/**
	 * Context last given to loadWithContext; when none has been given, the framework activity is
	 * used.
	 */
	private static Context context;

	private static Context getContext() {
		return context != null ? context : FrameworkWrapper.getActivity();
	}

	private static DataOutputStream openWrite(String name) throws Exception {
		DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(getContext().openFileOutput(name, Context.MODE_PRIVATE)));
		// Every file written through this method starts with the version number.
		dos.writeInt(VERSION);
		return dos;
	}

	private static DataInputStream openRead(String name) throws Exception {
		// Does not read the version; callers read it themselves.
		return new DataInputStream(new BufferedInputStream(getContext().openFileInput(name)));
	}

	public static void loadAvailable() {
		loadWithContext(getContext(), LOAD_AVAILABLE);
	}

	public static void loadAchievements() {
		loadWithContext(getContext(), LOAD_ACHIEVEMENTS);
	}

	public static void loadWithContext(Context c, int part) {
		context = c;
		// Fresh achievements are created before reading, so a missing file leaves them at their
		// defaults.
		if (part == LOAD_ACHIEVEMENTS) {
			Game.ach = new Achievements();
		}
		try {
			DataInputStream dis = openRead(part == LOAD_AVAILABLE ? "available" : "achievements");
			// Version is read and ignored here.
			dis.readInt();
			if (part == LOAD_AVAILABLE) {
				saveGameStatus = dis.readInt();
				// Reads as many slot entries as saveGameTime has, in the same order writeAvailable
				// writes them.
				for (int i = 0; i < saveGameTime.length; i++) {
					saveGameTime[i] = dis.readInt();
					saveGameArea[i] = dis.readInt();
				}
			} else {
				// The count comes from the file and indexes the current achievements array.
				int n = dis.readInt();
				for (int i = 0; i < n; i++) {
					AchievementItem a = Game.ach.achievements[i];
					// Adds the stored amount to the item's current amount.
					a.add(dis.readInt());
					a.isAchieved = dis.readBoolean();
					a.wasShown = dis.readBoolean();
				}
			}
			dis.close();
		} catch (FileNotFoundException e) {
			// nothing stored yet
		} catch (Throwable t) {
			HG.handleError(t, "load SaveGameManager " + part);
		}
	}

	public static void writeAvailable() {
		try {
			DataOutputStream dos = openWrite("available");
			dos.writeInt(saveGameStatus);
			for (int i = 0; i < saveGameTime.length; i++) {
				dos.writeInt(saveGameTime[i]);
				dos.writeInt(saveGameArea[i]);
			}
			dos.close();
		} catch (Throwable t) {
			HG.handleError(t, "write Available");
		}
	}

	public static void writeAchievements() {
		try {
			DataOutputStream dos = openWrite("achievements");
			AchievementItem[] a = Game.ach.achievements;
			// Count first, so the loader knows how many entries follow.
			dos.writeInt(a.length);
			for (int i = 0; i < a.length; i++) {
				dos.writeInt(a[i].getAmmount());
				dos.writeBoolean(a[i].isAchieved);
				dos.writeBoolean(a[i].wasShown);
			}
			dos.close();
		} catch (Throwable t) {
			HG.handleError(t, "write Achievements");
		}
	}

	/**
	 * With doSaving 0 this only requests the write, which HG.run performs (doSaving 3) once the
	 * please-wait overlay is on screen.
	 */
	public static void writeSavegame(int slot) {
		// The first call only stages the save: it shows the overlay and returns.
		if (doSaving == 0) {
			outstandingSlot = slot;
			showLoadingProcess = true;
			doSaving = 1;
			return;
		}
		try {
			DataOutputStream dos = openWrite("save" + slot);
			dos.writeInt(Game.area);
			dos.writeInt(Game.difficultyStep);
			dos.writeInt(Game.gameTime);
			dos.writeInt(Game.areaEnterTimeSeed);
			dos.writeInt(Game.cameraX);
			dos.writeInt(Game.cameraY);
			dos.writeInt(Game.queuedDialogID);
			dos.writeInt(Game.queuedEventID);
			dos.writeBoolean(Game.countdownRunning);
			if (Game.countdownRunning) {
				dos.writeInt(Game.countdownTimer);
				// Countdown data is present only when a countdown runs; the loader checks the same
				// flag.
				Game.countdownEvent.save(dos);
			}

			HeroCharacterRoster hcr = Game.hcr;
			dos.writeInt(hcr.numberOfHeroes);
			for (int i = 0; i < hcr.numberOfHeroes; i++) {
				// Id and selection precede each hero's own data, so the loader can find the hero
				// by id.
				dos.writeInt(hcr.activeHeroes[i].id);
				dos.writeBoolean(hcr.activeHeroes[i].isSelected);
				hcr.activeHeroes[i].save(dos);
			}
			dos.writeInt(hcr.lastSelectedSingle);
			dos.writeInt(hcr.xpCombatCounter);
			writeInventory(dos, hcr.groupInventory);
			writeInventory(dos, hcr.groupKnowledge);

			Game.wsm.save(dos);
			Game.qm.save(dos);
			Game.gtm.save(dos);
			Game.tm.save(dos);
			Game.kcm.save(dos);
			Game.dm.save(dos);

			// The mine flag and kind come before each helper, so the loader can build the right
			// class.
			Vector v = Game.gom.gameObjectsPlaceableHelpers;
			dos.writeInt(v.size());
			for (int i = 0; i < v.size(); i++) {
				GameObjectPlaceableHelper p = (GameObjectPlaceableHelper) v.elementAt(i);
				dos.writeBoolean(p instanceof GameObjectMine);
				dos.writeInt(p.kind);
				p.save(dos);
			}
			// each INC is stored with its size, so an INC the area no longer holds is skipped
			v = Game.gom.gameObjectsINC;
			dos.writeInt(v.size());
			for (int i = 0; i < v.size(); i++) {
				MovingObjectINC inc = (MovingObjectINC) v.elementAt(i);
				// Each INC goes into a buffer first, so its byte length can be written ahead of
				// its data.
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				DataOutputStream incDos = new DataOutputStream(bytes);
				inc.save(incDos);
				incDos.flush();
				dos.writeInt(inc.id);
				dos.writeInt(bytes.size());
				bytes.writeTo(dos);
			}
			dos.close();

			// Marks the slot as used; slot 2 sets bit 0x04.
			saveGameStatus |= 1 << slot;
			// Stores wall-clock seconds since the epoch for this slot.
			saveGameTime[slot] = (int) (System.currentTimeMillis() / 1000);
			saveGameArea[slot] = Game.area;
			writeAvailable();
		} catch (Throwable t) {
			HG.handleError(t, "write Savegame " + slot);
		}
		// Set even after a failed write, so the staged save always finishes.
		doSaving = 4;
		saveLoadingProcessDelay = 10;
	}

	private static void writeInventory(DataOutputStream dos, Inventory inv) throws Exception {
		dos.writeInt(inv.totalCash);
		dos.writeInt(inv.items.size());
		for (int i = 0; i < inv.items.size(); i++) {
			((InventoryItem) inv.items.elementAt(i)).save(dos);
		}
	}

	private static void readInventory(DataInputStream dis, Inventory inv, int version) throws Exception {
		inv.totalCash = dis.readInt();
		int n = dis.readInt();
		for (int i = 0; i < n; i++) {
			// Appends to the inventory, so it should be empty beforehand.
			inv.items.addElement(InventoryItem.load(dis, version));
		}
	}

	/**
	 * Builds every manager a new game builds (Game.onLoad step 1) for the stored area, then
	 * restores their state in the order writeSavegame stored it.
	 */
	public static void loadSavegame(int slot) {
		// Clears the mode flags before any state is read.
		resetModes();
		try {
			DataInputStream dis = openRead("save" + slot);
			int version = dis.readInt();
			int area = dis.readInt();
			// Reads follow the exact order of writeSavegame.
			Game.setDifficulty(dis.readInt());
			Game.gameTime = dis.readInt();
			Game.areaEnterTimeSeed = dis.readInt();
			int cameraX = dis.readInt();
			int cameraY = dis.readInt();
			Game.queuedDialogID = dis.readInt();
			Game.queuedEventID = dis.readInt();
			Game.countdownRunning = dis.readBoolean();
			if (Game.countdownRunning) {
				Game.countdownTimer = dis.readInt();
				// A blank EventQueue is built and then filled from the stream.
				Game.countdownEvent = new EventQueue(null, 0, 0, 0, false);
				Game.countdownEvent.load(dis, version);
			}

			// Every manager is built anew for the stored area before its saved state is read; gtm
			// stays null until it is rebuilt further down.
			Game.area = area;
			Game.gtm = null;
			Game.wsm = new WorldStatusManager();
			Game.qm = new QuestManager();
			Game.atm = new AreaTriggerManager(area);
			Game.wpm = new WayPointManager();
			Game.bm = new BasicMap(area, Game.atm, Game.wpm);
			Game.bgm = new BackgroundMap(Game.bm);
			GameObjectManager gom = new GameObjectManager(Game.bm, Game.bgm, area, false);
			Game.gom = gom;
			gom.setRequestedResources(area);
			gom.loadObjects(area);
			Game.bgm.detectDoors();
			Game.nm = new NodeManager();
			Game.nm.createNodesFromMap(Game.bm, Game.bgm);
			Game.wpm.createRoutes();

			HeroCharacterRoster hcr = new HeroCharacterRoster(gom);
			Game.hcr = hcr;
			int n = dis.readInt();
			for (int i = 0; i < n; i++) {
				int id = dis.readInt();
				boolean selected = dis.readBoolean();
				// The stored id picks the hero from the roster's hero list; the hero loads its
				// data and joins the roster at its loaded position.
				for (int k = 0; k < hcr.heroes.size(); k++) {
					MovingObjectHero h = (MovingObjectHero) hcr.heroes.elementAt(k);
					if (h.id == id) {
						h.load(dis, version);
						hcr.addHeroToRoster(id, h.x, h.y);
						h.isSelected = selected;
					}
				}
			}
			hcr.lastSelectedSingle = dis.readInt();
			hcr.xpCombatCounter = dis.readInt();
			readInventory(dis, hcr.groupInventory, version);
			readInventory(dis, hcr.groupKnowledge, version);
			// Ammo counts are recomputed after the group inventory is restored.
			hcr.updateAmmoAmmount();

			Game.gtm = new GameTriggerManager();
			Game.ed = new INCDirector(Game.bm, Game.bgm, gom, hcr, Game.wsm, 0);
			Game.phm = new PlaceableHelperManager(gom);
			Game.pm = new ProjectileManager(gom);
			Game.tm = new TradingManager();
			GameDesignAreas.init(area);
			GameDesignTrade.initTraders(Game.tm);
			// Manager states load in the order they were written: wsm, qm, gtm, tm, kcm, dm. Areas
			// and traders are set up first, and updateArea applies the world status.
			Game.wsm.load(dis, version);
			Game.wsm.updateArea(gom, area, true);
			Game.mm = new MessageManager();
			Game.kcm = new KillCountManager();
			Game.dm = new DialogManager(gom);
			Game.dm.fillDialogs();
			Game.qm.load(dis, version);
			Game.gtm.load(dis);
			Game.tm.load(dis, version);
			Game.kcm.load(dis, version);
			Game.dm.load(dis, version);

			n = dis.readInt();
			for (int i = 0; i < n; i++) {
				boolean mine = dis.readBoolean();
				int kind = dis.readInt();
				GameObjectPlaceableHelper p;
				if (mine) {
					// Helpers are built at 0,0 with the first hero as owner; load then restores
					// their fields.
					p = new GameObjectMine(0, 0, kind, hcr.activeHeroes[0]);
				} else {
					p = new GameObjectSentry(0, 0, kind, hcr.activeHeroes[0]);
				}
				p.load(dis, version);
				gom.addNewGameObject(p);
			}
			n = dis.readInt();
			for (int i = 0; i < n; i++) {
				int id = dis.readInt();
				// The length prefix lets the whole record be read even when no INC in the area has
				// this id.
				byte[] data = new byte[dis.readInt()];
				dis.readFully(data);
				for (int k = 0; k < gom.gameObjectsINC.size(); k++) {
					MovingObjectINC inc = (MovingObjectINC) gom.gameObjectsINC.elementAt(k);
					if (inc.id == id) {
						inc.load(new DataInputStream(new ByteArrayInputStream(data)), version);
						gom.correctDrawOrder(inc, true);
						gom.correctDrawOrder(inc, false);
					}
				}
			}
			dis.close();

			// The view centre leaves out the HUD width; the selector starts there.
			Game.centerX = (Gfx.canvasWidth - Game.hudWidth) / 2;
			Game.centerY = Gfx.canvasHeight / 2;
			Game.setCameraBorders();
			Game.selectorX = Game.centerX;
			Game.selectorY = Game.centerY;
			Game.cameraX = cameraX;
			Game.cameraY = cameraY;
			Game.gotoCameraX = cameraX;
			Game.gotoCameraY = cameraY;
			if (Game.useBackgroundBuffer) {
				DrawFunctions.createBackgroundBuffer(DrawFunctions.backgroundG);
			}
		} catch (Throwable t) {
			HG.handleError(t, "load Savegame " + slot);
		}
	}

	/** Clears the mode flags a game leaves behind (statics), before a game is loaded or started. */
	public static void resetModes() {
		// Static mode flags outlive a game, so they are reset before a game is loaded or started.
		Game.countdownRunning = false;
		Game.ho = null;
		Game.cd = null;
		Game.freezeColorValue = 0;
		Game.optionMode = false;
		Game.cursorIngameMode = true;
		Game.cursorTargetSelectMode = false;
		Game.characterInventoryMode = false;
		Game.messageOptionSelectMode = false;
		Game.sleepMode = false;
		Game.sleepModeShow = false;
		Game.dialogMode = false;
		Game.partyRestMode = false;
		Game.cameraDriveMode = false;
	}
}
