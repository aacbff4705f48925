package com.hg.cyberlords.game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A weapon, medikit or emitter. Columns after the common ones (see InventoryItem): [9] consume,
 * [10] projectile, [11] minDamage, [12] maxDamage, [13] minPrecission, [14] maxPrecission (%),
 * [15] maxRange (tenths of a tile), [16] clipSize, [17] maxShootTime, [18] maxReloadTime (ms),
 * [19] energyCosts, [20] sound, [21] imageCategory, [22] imageGroup.
 */
public class InventoryItemWeapon extends InventoryItem {
	public int projectile;
	public int minDamage, maxDamage;
	public int minPrecission, maxPrecission;
	public int maxRange;
	public int clipSize, currentClipCounter;
	public int shootTime, maxShootTime;
	public int reloadTime, maxReloadTime;
	public int energyCosts;
	public int sound;
	public int imageCategory;
	public int imageGroup;

	public InventoryItemWeapon(int id, int stackSize) {
		setStats(init(GameDesignItems.weapons, id, stackSize));
	}

	/** The gun of a placed helper, read from its special item row (same columns as a weapon). */
	public InventoryItemWeapon(int[] row) {
		id = row[0];
		stackSize = 1;
		setStats(row);
	}

	private void setStats(int[] row) {
		consume = row[9];
		projectile = row[10];
		minDamage = row[11];
		maxDamage = row[12];
		minPrecission = row[13];
		maxPrecission = row[14];
		maxRange = row[15];
		clipSize = row[16];
		currentClipCounter = clipSize;
		maxShootTime = row[17];
		maxReloadTime = row[18];
		energyCosts = row[19];
		sound = row[20];
		imageCategory = row[21];
		imageGroup = row[22];
	}

	/** Categories below 50 are fighting weapons; 50 heals and 99 are emitters. */
	@Override
	public boolean isRegularWeapon() {
		return category < 50;
	}

	/** Average damage per second, with the reload spread over the clip. */
	public int getDamagePerSecond() {
		int cycle = maxShootTime + maxReloadTime / Math.max(1, clipSize);
		return (minDamage + maxDamage) * 500 / Math.max(1, cycle);
	}

	@Override
	public void saveSpecific(DataOutputStream dos) throws IOException {
		dos.writeInt(currentClipCounter);
		dos.writeInt(reloadTime);
	}

	@Override
	public void loadSpecific(DataInputStream dis) throws IOException {
		currentClipCounter = dis.readInt();
		reloadTime = dis.readInt();
	}
}
