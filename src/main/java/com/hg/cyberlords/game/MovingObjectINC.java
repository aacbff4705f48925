package com.hg.cyberlords.game;

import com.hg.cyberlords.HG;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * An enemy or NPC of the current area, driven by INCDirector. Built from an INC row: {id, dialog,
 * aggressive, autoTarget, level, hitPoints, speed, weaponId, killGroup, spriteBase, headImage,
 * detectingRange, allertingRange (tiles), battleIQ, patrolRoute, loot pairs itemId, count ...}.
 */
public class MovingObjectINC extends MovingGameObject {
	public int id;
	public int dialog;
	public boolean isAutoTarget;
	public int level;
	public int killGroup;
	public AggroManager am;
	public int battleIQ;
	/** Ranges in world pixels, compared with path costs. */
	public int allertingRange;
	public int detectingRange;
	/** Post the INC returns to once it has no target left. */
	public int homeX, homeY;
	public boolean patrolling = true;
	/** The WayPointManager route walked on patrol (-1 none) and the next point of it. */
	public int patrolRoute, patrolPoint;

	public MovingObjectINC(int x, int y, int[] d) {
		this.x = homeX = x;
		this.y = homeY = y;
		subclass = SUBCLASS_INC;
		deathFX = FX_BLOOD_FOUNTAIN;
		id = d[0];
		dialog = d[1];
		isAggressive = d[2] == 1;
		isAutoTarget = d[3] == 1;
		level = d[4];
		hitPoints = maxHitPoints = basicMaxHitPoints = d[5] * 1000;
		// INCs spend energy only on weapon costs
		energyPoints = maxEnergyPoints = basicMaxEnergyPoints = hitPoints;
		speed = maxSpeed = d[6];
		inventory = new Inventory(true, true, this);
		useSlots = new InventoryItem[2];
		if (d[7] >= 0) {
			useSlots[SLOT_PRIMARY] = inventory.createItemByID(d[7], 1);
			switchToRegularWeapon();
		}
		killGroup = d[8];
		standImage = standImageAnim = d[9];
		walkImage = d[9] + 1;
		shootImage = d[9] + 2;
		strikeImage = d[9] + 3;
		deathImage = d[9] + 4;
		headImage = d[10];
		detectingRange = d[11] * Game.realTilesize;
		allertingRange = d[12] * Game.realTilesize;
		battleIQ = d[13];
		patrolRoute = d[14];
		for (int i = 15; i + 1 < d.length; i += 2) {
			inventory.addItem(inventory.createItemByID(d[i], d[i + 1]));
		}
		am = new AggroManager(this);
		animImage = standImage;
		// face down: row 1
		animFrmY = 1;
		animFrame = 16;
	}

	/** On patrol the INC walks its route, or keeps to its post without one; a chosen attack target takes it off. */
	public void setOnPatrol(boolean onPatrol) {
		patrolling = onPatrol;
	}

	@Override
	public void saveSpecific(DataOutputStream dos) {
		try {
			dos.writeBoolean(isAggressive);
			dos.writeBoolean(isAutoTarget);
			dos.writeBoolean(patrolling);
			dos.writeInt(controlStateCounter);
		} catch (Throwable t) {
			HG.handleError(t, "write MovingObjectINC");
		}
	}

	@Override
	public void loadSpecific(DataInputStream dis) {
		try {
			isAggressive = dis.readBoolean();
			isAutoTarget = dis.readBoolean();
			patrolling = dis.readBoolean();
			controlStateCounter = dis.readInt();
		} catch (Throwable t) {
			HG.handleError(t, "read MovingObjectINC");
		}
	}
}
