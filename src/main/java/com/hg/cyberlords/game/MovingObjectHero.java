package com.hg.cyberlords.game;

import com.hg.cyberlords.HG;
import com.hg.cyberlords.sound.Sound;
import com.hg.cyberlords.util.Gfx;
import com.hg.j2me.lcdui.Graphics;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * A hero of the group. heroStatus holds the implant effects: 0 shield, 1 invisible, 2 attack
 * speed, 3 precision, 4 dual wield, 5 regeneration, 6 weapon link, 7 evasion, 8 move speed,
 * 9 sneak; heroStatusLevel is the implant's itemLevel plus the hero's power level of its slot.
 */
public class MovingObjectHero extends MovingGameObject {
	public int id;
	/** Row of this hero in GameDesignHeroes.heroes. */
	public int ref;
	public int name;
	public int xp;
	public boolean isSelected;

	public InventoryItemImplants[] implants = new InventoryItemImplants[4];
	public int[] implantsPowerLevel = new int[4];
	public boolean[] heroStatus = new boolean[10];
	public int[] heroStatusLevel = new int[10];

	public int currentInvisibility, maxInvisibility;
	/** Milliseconds spent invisible, counted into the invisibility achievement by the second. */
	public int invisibleTime;
	/** Speed added by the move speed implant, kept to take it off again. */
	public int speedBonus;

	public boolean showPossibleUpgrade;
	public int lastCountOpenUpgradeSlots;

	/** Item shown on the HUD (image, frame, second image, frame, kind) until hudCounter ends. */
	public int hudImage, hudFrame, hudImage2, hudFrame2, hudKind, hudCounter;

	public MovingObjectHero(int x, int y, int id) {
		this.x = x;
		this.y = y;
		this.id = id;
		while (GameDesignHeroes.heroes[ref][0] != id) {
			ref++;
		}
		int[] d = GameDesignHeroes.heroes[ref];
		name = d[1];
		headImage = d[2];
		maxSpeed = speed = d[3];
		basicMaxHitPoints = hitPoints = d[4] * 1000;
		basicMaxEnergyPoints = energyPoints = d[5] * 1000;
		standImage = standImageAnim = animImage = d[6];
		walkImage = d[6] + 1;
		shootImage = d[6] + 2;
		strikeImage = d[6] + 3;
		deathImage = d[6] + 4;
		subclass = SUBCLASS_HEROES;
		isAggressive = true;
		armor = new InventoryItemArmor[3];
		useSlots = new InventoryItem[2];
		if (d[7] >= 0) {
			useSlots[0] = new InventoryItemWeapon(d[7], 1);
		}
		updateArmorStats(false);
		switchToRegularWeapon();
	}

	public void setShowHud(int img, int frm, int img2, int frm2, int kind, int time) {
		hudImage = img;
		hudFrame = frm;
		hudImage2 = img2;
		hudFrame2 = frm2;
		hudKind = kind;
		hudCounter = time;
	}

	/** Switches the implant of the given slot on or off (wheel entries for body and arms). */
	public void switchImplantStatus(int slot, boolean on) {
		InventoryItemImplants imp = implants[slot];
		if (imp != null && imp.status >= 0) {
			imp.isActive = on;
			heroStatus[imp.status] = on;
			Sound.queueSound(on ? 26 : 27);
		}
	}

	/**
	 * Runs every frame and after implant changes: timers, the hero status from the implants,
	 * regeneration and the weapon in hand.
	 */
	public void update() {
		int delay = HG.CURRENT_DELAY;
		if (combatCounter > 0) {
			combatCounter -= delay;
			isInCombat = combatCounter > 0;
		}
		hudCounter -= delay;
		showHealthDamageTaken -= delay;
		showEnergyDamageTaken -= delay;
		// Invisibility runs out; sneaking makes it last longer.
		if (heroStatus[1]) {
			currentInvisibility -= heroStatus[9] ? delay * 100 / (150 + heroStatusLevel[9] * 50) : delay;
			invisibleTime += delay;
			if (invisibleTime >= 1000) {
				invisibleTime -= 1000;
				Game.ach.add(Achievements.ACHIEVEMENT_INVISIBLE, 1);
			}
			if (currentInvisibility <= 0) {
				heroStatus[1] = false;
			}
		}
		// An ability the game ended (invisibility broken by an attack or an action) is switched off.
		for (int s = 0; s < 4; s++) {
			if (implants[s] != null && implants[s].isActive && implants[s].status >= 0 && !heroStatus[implants[s].status]) {
				implants[s].isActive = false;
			}
		}
		for (int i = 0; i < heroStatus.length; i++) {
			heroStatus[i] = false;
		}
		for (int s = 0; s < 4; s++) {
			InventoryItemImplants imp = implants[s];
			if (imp != null && imp.status >= 0) {
				heroStatus[imp.status] = imp.isActive || !imp.isSwitchable;
				heroStatusLevel[imp.status] = imp.itemLevel + implantsPowerLevel[s];
			}
		}
		int bonus = heroStatus[8] ? maxSpeed * (10 + heroStatusLevel[8] * 5) / 100 : 0;
		speed += bonus - speedBonus;
		speedBonus = bonus;
		if (!isDead) {
			// Energy comes back at 2 % a second; regeneration heals 1 % a second per level + 1.
			energyPoints = Math.min(maxEnergyPoints, energyPoints + maxEnergyPoints * delay / 50000);
			if (heroStatus[5] && hitPoints > 0) {
				hitPoints = Math.min(maxHitPoints, hitPoints + maxHitPoints * (heroStatusLevel[5] + 1) * delay / 100000);
			}
		}
		if (primaryAttackTarget == null) {
			switchToRegularWeapon();
		}
		// Spent XP lowers the count of open upgrades, so gaining XP can announce them again.
		int open = 0;
		for (int s = 0; s < 4; s++) {
			int tempXP = xp;
			for (int k = implantsPowerLevel[s]; implants[s] != null && k < 3 && tempXP >= implants[s].xpToUpgrade[k]; k++) {
				tempXP -= implants[s].xpToUpgrade[k];
				open++;
			}
		}
		if (open < lastCountOpenUpgradeSlots) {
			lastCountOpenUpgradeSlots = open;
		}
	}

	/**
	 * A frame at the feet of a selected hero (white while under the cursor), and health and
	 * energy bars over the head while they change.
	 */
	@Override
	public void drawExtraInformation(Graphics g, int xPos, int yPos, int mapOffX, int mapOffY) {
		if (isDead) {
			return;
		}
		int w = Game.realTilesize;
		int sx = x - xPos + mapOffX - w / 2;
		int sy = y - yPos + mapOffY + yOffset;
		if (isSelected) {
			g.setColor(canBeSelected ? 0xffffff : 0x40ff40);
			g.drawRect(sx, sy - w / 4, w, w / 2);
		}
		int top = sy - z - Gfx.getImageHeight(animImage) - w / 2;
		if (showHealthDamageTaken > 0) {
			g.setColor(0x400000);
			g.fillRect(sx, top, w, 2);
			g.setColor(0xff3030);
			g.fillRect(sx, top, w * hitPoints / maxHitPoints, 2);
		}
		if (showEnergyDamageTaken > 0) {
			g.setColor(0x000040);
			g.fillRect(sx, top + 3, w, 2);
			g.setColor(0x3080ff);
			g.fillRect(sx, top + 3, w * energyPoints / Math.max(1, maxEnergyPoints), 2);
		}
	}

	/** Writes an item, or -1 for an empty slot (read back by InventoryItem.load). */
	private static void saveItem(DataOutputStream dos, InventoryItem item) throws java.io.IOException {
		if (item == null) {
			dos.writeInt(-1);
		} else {
			item.save(dos);
		}
	}

	@Override
	public void saveSpecific(DataOutputStream dos) {
		try {
			dos.writeInt(id);
			dos.writeInt(xp);
			dos.writeInt(activeHand);
			dos.writeInt(lastCountOpenUpgradeSlots);
			dos.writeInt(currentInvisibility);
			for (int i = 0; i < 4; i++) {
				dos.writeInt(implantsPowerLevel[i]);
				saveItem(dos, implants[i]);
			}
			for (int i = 0; i < 3; i++) {
				saveItem(dos, armor[i]);
			}
			for (int i = 0; i < 2; i++) {
				saveItem(dos, useSlots[i]);
			}
			for (int i = 0; i < heroStatus.length; i++) {
				dos.writeBoolean(heroStatus[i]);
			}
		} catch (Throwable t) {
			HG.handleError(t, "write MovingObjectHero");
		}
	}

	@Override
	public void loadSpecific(DataInputStream dis) {
		try {
			id = dis.readInt();
			xp = dis.readInt();
			activeHand = dis.readInt();
			lastCountOpenUpgradeSlots = dis.readInt();
			currentInvisibility = dis.readInt();
			for (int i = 0; i < 4; i++) {
				implantsPowerLevel[i] = dis.readInt();
				implants[i] = (InventoryItemImplants) InventoryItem.load(dis, 0);
			}
			for (int i = 0; i < 3; i++) {
				armor[i] = (InventoryItemArmor) InventoryItem.load(dis, 0);
			}
			for (int i = 0; i < 2; i++) {
				useSlots[i] = InventoryItem.load(dis, 0);
			}
			for (int i = 0; i < heroStatus.length; i++) {
				heroStatus[i] = dis.readBoolean();
			}
			int hp = hitPoints;
			int ep = energyPoints;
			updateArmorStats(false);
			hitPoints = hp;
			energyPoints = ep;
		} catch (Throwable t) {
			HG.handleError(t, "read MovingObjectHero");
		}
	}
}
