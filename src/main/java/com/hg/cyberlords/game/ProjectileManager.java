/*
 * Creates shots fired by moving objects and advances every live shot each tick, applying its
 * damage once when it arrives. createNewShot checks the item in the shooter's active hand, takes
 * ammo and energy, sets cooldown, reload and sound, and then adds a GameObjectShots through
 * Game.gom and starts the shooter's attack animation. moveShots walks gom.gameObjectsShot, moves
 * each shot and fixes its draw order. On arrival it damages either the single target or everything
 * in range that matches the shot's hitFlag bits, and can spawn explosion effects. Both methods
 * share the Game statics hcr, mm and nm as well as the shot and draw-order lists.
 */
package com.hg.cyberlords.game;

import com.hg.cyberlords.sound.Sound;
import com.hg.cyberlords.util.Language;
import com.hg.cyberlords.util.Util;

public class ProjectileManager {

	/**
	 * Object manager whose shot, enemy, helper and draw-order lists moveShots reads and edits;
	 * createNewShot adds new shots through Game.gom instead.
	 */
	public GameObjectManager gom;

	public ProjectileManager(GameObjectManager gom) {
		this.gom = gom;
	}

	/**
	 * Returns true only when a shot object was created. shotAllowed is a 0/1 flag that every
	 * failed check drops to 0. The start point, dist and hitFlag go to GameObjectShots unchanged,
	 * and target is dereferenced whenever a shot is made.
	 */
	public boolean createNewShot(int startX, int startY, int startZ,
			MovingGameObject shooter, GameObject target, int dist,
			int hitFlag) {
		InventoryItemWeapon w = null;
		boolean needsAmmo = false;
		int ammoGroupID = 0;
		int ammoPerShot = 1;
		boolean shot = false;
		int shotAllowed = 0;
		// Becomes the length of the shooter's shooting animation; projectiles not listed below
		// keep 200.
		int delay = 200;

		if (shooter.useSlots[shooter.activeHand] instanceof InventoryItemWeapon) {
			w = (InventoryItemWeapon) shooter.useSlots[shooter.activeHand];
			shotAllowed = 1;
			// projectiles 10 to 13 use ammo
			switch (w.projectile) {
			case GameObjectShots.PISTOL_SHELL_SLOW:
			case GameObjectShots.PISTOL_SHELL_NORMAL:
			case GameObjectShots.PISTOL_SHELL_FAST:
			case GameObjectShots.SHOTGUN_SHELL:
				needsAmmo = true;
				ammoGroupID = 0;
				break;
			default:
				needsAmmo = false;
				break;
			}
			// Animation delay by projectile: slow 300, normal 150, fast 50; shotgun shells and all
			// other projectiles keep 200.
			switch (w.projectile) {
			case GameObjectShots.PISTOL_SHELL_SLOW:
				delay = 300;
				break;
			case GameObjectShots.PISTOL_SHELL_FAST:
				delay = 50;
				break;
			case GameObjectShots.PISTOL_SHELL_NORMAL:
				delay = 150;
				break;
			default:
				break;
			}
			boolean activateHUDforWeaponFired = true;
			// Percentage applied to shootTime and reloadTime below; 100 leaves them at their
			// maximum.
			int reloadReduction = 100;
			if (shooter instanceof MovingObjectHero) {
				MovingObjectHero hero = (MovingObjectHero) shooter;
				if (needsAmmo) {
					// Hero shots draw from the group ammo counter, and the group inventory loses
					// ammoPerShot as well. With too little ammo the else branch cancels the shot.
					if (Game.hcr.groupAmmoCounter[ammoGroupID] >= ammoPerShot) {
						Game.hcr.groupAmmoCounter[ammoGroupID] -= ammoPerShot;
						Game.hcr.groupInventory
								.consumeFullItem(new InventoryItemAmmo(
										4000,
										ammoPerShot));

						// With heroStatus[2] set and enough energy, the shot costs 2000 -
						// 250*level energy and cuts cooldown by 15 + 5*level percent; e.g. level 2
						// costs 1500 and gives reloadReduction 75. With too little energy nothing
						// is taken and the times stay full.
						if (hero.heroStatus[2]) {
							int energyNeeded = (2000 - 250 * hero.heroStatusLevel[2]);
							// take away energy cost
							if (energyNeeded <= hero.energyPoints) {
								hero.energyPoints -= energyNeeded;
								reloadReduction = (100 - (15 + 5 * hero.heroStatusLevel[2]));
							}
						}

						// Low-ammo warnings below a third of the maximum. Thresholds max*i/10 for
						// i = 3..0 are rounded down to a multiple of 10 (above 5 up to 100) or of
						// 50 (above 100); for max 200 they are 60, 40, 20 and 0. A message appears
						// only when the counter equals a threshold exactly, so it shows once per
						// crossing, and i = 0 uses the empty-ammo text.
						if (Game.hcr.groupAmmoCounter[ammoGroupID] < (Game.hcr.groupAmmoCounterMax[ammoGroupID] / 3)) {
							for (int i = 3; i >= 0; i--) {
								int rest = ((Game.hcr.groupAmmoCounterMax[ammoGroupID] * i) / 10);
								if (rest > 5 && rest <= 30)
									rest -= rest % 10;
								if (rest > 30 && rest <= 100)
									rest -= rest % 10;
								if (rest > 100)
									rest -= rest % 50;
								if (Game.hcr.groupAmmoCounter[ammoGroupID] == rest) {
									Game.mm.createNewMessage(0);
									if (i > 0)
										Game.mm.addTxt(Language
												.get(534)
												+ ": " + rest, 2);
									else
										Game.mm.addTxt(Language
												.get(533), 2);
									Game.mm.finishNewMessage();
									// Ends the loop after the first matching threshold, so only
									// one message is posted.
									i = -1;
								}
							}
						}
					} else {
						// The empty warning is posted only while the flag is false, and setting it
						// here stops repeated empty shots from repeating the message.
						if (!Game.showAllertAmmoGone) {
							Game.mm.createNewMessage(0);
							Game.mm.addTxt(Language.get(533),
									2);
							Game.mm.finishNewMessage();
							Game.showAllertAmmoGone = true;
						}
						shotAllowed = 0;
						activateHUDforWeaponFired = false;
					}
				}
				// Non-hero shooters skip this block, so only heroes get the weapon HUD shown for
				// 1000.
				if (shotAllowed == 1 && activateHUDforWeaponFired) {
					hero.setShowHud(w.img, w.frm, -1, -1, 2, 1000);
				}
			}
			if (shotAllowed == 1) {
				// The energy cost applies to every shooter, including non-heroes.
				if (w.energyCosts <= shooter.energyPoints) {
					shooter.energyPoints -= w.energyCosts;
					// Sets the cooldown and spends one clip round. An empty clip is refilled at
					// once and reloadTime is set; e.g. maxReloadTime 1000 with reloadReduction 75
					// gives 750.
					w.shootTime = w.maxShootTime * reloadReduction / 100;
					w.currentClipCounter--;
					if (w.currentClipCounter <= 0) {
						w.currentClipCounter = w.clipSize;
						w.reloadTime = w.maxReloadTime * reloadReduction / 100;
					}
					// Only melee and shell projectiles queue their weapon sound here.
					switch (w.projectile) {
					case GameObjectShots.MELEE_COMBAT:
					case GameObjectShots.PISTOL_SHELL_SLOW:
					case GameObjectShots.PISTOL_SHELL_NORMAL:
					case GameObjectShots.PISTOL_SHELL_FAST:
					case GameObjectShots.SHOTGUN_SHELL:
						Sound.queueSound(w.sound);
						break;
					default:
						break;
					}
				} else {
					shotAllowed = 0;
				}
			}
		}

		// An InventoryItemSpecial in the active hand always fires with delay 200 and skips the
		// weapon, ammo and energy checks.
		int fires = shotAllowed;
		if (shooter.useSlots[shooter.activeHand] instanceof InventoryItemSpecial) {
			fires = 1;
			delay = 200;
		}
		
		if (fires == 1) {
			GameObjectShots s = new GameObjectShots(startX, startY, startZ,
					shooter, target, dist, hitFlag);
			Game.gom.addNewGameObject(s);
			shooter.isInShootingAnimation = true;
			shooter.isInShootingAnimationCounterMax = delay;
			shooter.isInShootingAnimationCounter = shooter.isInShootingAnimationCounterMax;
			// Remembers the attack direction from the shot's start point to the target.
			shooter.xDirLastAttack = target.x - s.x;
			shooter.yDirLastAttack = target.y - s.y;
			shot = true;
		}
		return shot;
	}

	/**
	 * Indexes the list by position rather than with an iterator because finished shots are removed
	 * inside the loop.
	 */
	public void moveShots() {
		for (int shotID = 0; shotID < gom.gameObjectsShot.size(); shotID++) {
			GameObjectShots shot = (GameObjectShots) gom.gameObjectsShot
					.elementAt(shotID);
			// move reports whether the shot moved up, and correctDrawOrder uses that to reposition
			// it among drawn objects.
			boolean movedUp = shot.move();
			gom.correctDrawOrder(shot, movedUp);
			if (shot.currentStepsToTarget <= 0) {
				// damageDone makes the damage happen once. Removal sits in the else-if, so a shot
				// is dropped on a later call, once currentStepsToResolve reaches 0.
				if (!shot.damageDone) {
					shot.damageDone = true;

					// single target
					if (shot.aoeRange <= 0 && shot.followTarget) {
						if (shot.target != null && shot.hits
								&& shot.target instanceof MovingGameObject) {
							MovingGameObject tar = (MovingGameObject) shot.target;
							if (tar.hitPoints > 0) {
								tar.getsDamaged(shot);
							}
						}
					} else {
						// aoe hit
						for (int j = 0; j < gom.gameObjectsINC.size(); j++) {
							MovingObjectINC inc = (MovingObjectINC) gom.gameObjectsINC
									.elementAt(j);
							// The shot's own target counts as in range at any distance. Line of
							// sight is tested only when a hitFlag bit matches.
							if ((Game.nm.getCosts(shot.x, shot.y, inc.x, inc.y) < shot.aoeRange || inc == shot.target)
									&& inc != null && inc.hitPoints > 0) {
								if (inc.isAggressive) {
									boolean hits = false;
									if (inc.isAutoTarget
											&& (shot.hitFlag & GameObjectShots.HIT_FLAG_ENEMY_AUTOAGGRO) > 0) {
										hits = true;
									}
									if (!inc.isAutoTarget
											&& (shot.hitFlag & GameObjectShots.HIT_FLAG_ENEMY_NOT_AUTOAGGRO) > 0) {
										hits = true;
									}
									boolean checkLoS = true;
									if (hits) {
										checkLoS = Game.nm.hasConnection(
												shot.x, shot.y, inc.x, inc.y, true);
									}
									if (hits && checkLoS) {
										inc.getsDamaged(shot);
									}
								}
							}
						}
						// Helpers + Mines
						for (int j = 0; j < gom.gameObjectsPlaceableHelpers.size(); j++) {
							GameObjectPlaceableHelper helper = (GameObjectPlaceableHelper) gom.gameObjectsPlaceableHelpers
									.elementAt(j);
							if ((Game.nm.getCosts(shot.x, shot.y, helper.x,
									helper.y) < shot.aoeRange || helper == shot.target)
									&& helper != null && helper.hitPoints > 0) {
								boolean hits = false;
								if (helper instanceof GameObjectMine
										&& (GameObjectShots.HIT_FLAG_MINES & shot.hitFlag) > 0) {
									hits = true;
								}
								if (helper instanceof GameObjectSentry
										&& (GameObjectShots.HIT_FLAG_SENTRY & shot.hitFlag) > 0) {
									hits = true;

								}
								boolean checkLoS = true;
								if (hits) {
									checkLoS = Game.nm.hasConnection(shot.x,
											shot.y, helper.x, helper.y, true);
								}
								if (hits && checkLoS) {
									helper.getsDamaged(shot);
								}
							}
						}
						// hero aoe hit
						for (int j = 0; j < Game.hcr.numberOfHeroes; j++) {
							MovingObjectHero hero = Game.hcr.activeHeroes[j];
							if ((Game.nm.getCosts(shot.x, shot.y, hero.x,
									hero.y) < shot.aoeRange || hero == shot.target)
									&& hero != null && hero.hitPoints > 0) {
								boolean hits = false;
								// Heroes are hit only through HIT_FLAG_PLAYER, and the
								// line-of-sight test runs only when that bit is set.
								if (((GameObjectShots.HIT_FLAG_PLAYER & shot.hitFlag) > 0)) {
									hits = true;
								}
								boolean checkLoS = true;
								if (hits) {
									checkLoS = Game.nm.hasConnection(shot.x,
											shot.y, hero.x, hero.y, true);
								}
								if (hits && checkLoS) {
									hero.getsDamaged(shot);
								}
							}
						}
						// EFFECTS
						if (shot.aoeRange >= Game.realTilesize * 11 / 10) {
							Sound.queueSound(16);
						}
						if (shot.aoeRange > Game.realTilesize / 2) {
							// Explosion rings: ring i runs from 1 to aoeMaxStart - 1 at radius i
							// half-tiles, with angle step max(64 - 4i, 8) and 512/step + 1 points.
							// For realTilesize 64 and aoeRange 160, aoeMaxStart is 4, giving rings
							// of radius 32, 64 and 96 with steps 60, 56 and 52. aoeLook keeps
							// adding up across rings.
							int aoeMaxStart = (shot.aoeRange / (Game.realTilesize / 2) - 1);
							int aoeLook = 0;
							boolean direct = false;
							for (int i = 1; i < aoeMaxStart; i++) {
								int aoeStepSize = Math.max(64 - i * 4, 8);
								for (int k = 0; k <= 512 / aoeStepSize; k++) {
									aoeLook += aoeStepSize;
									int xp = Util.cosLook(aoeLook)
											* (Game.realTilesize * i / 2) / 65536;
									int yp = Util.sinLook(aoeLook)
											* (Game.realTilesize * i / 2) / 65536;
									// direct turns on at the first point of the middle ring,
									// (aoeMaxStart + 1) / 2, which is ring 2 in the example above.
									if (i == ((aoeMaxStart + 1) / 2)) {
										if (k == 0) {
											direct = true;
										}
									}
									if (Game.nm.hasConnection(shot.x, shot.y,
											shot.x + xp, shot.y + yp, direct)) {
										Game.gom.addFXAnimation(new FXExplosion(shot.x
												+ xp, shot.y + yp, 0,
												i * 100,
												direct,
												(shot.aoeRange * 100 / Game.realTilesize + 100)));
										// direct stays true until one explosion has been placed,
										// so only the first explosion placed from the middle ring
										// on carries it.
										direct = false;
									}
								}
							}
						}
					}
				} else if (shot.currentStepsToResolve <= 0) {
					// A finished shot leaves both the shot list and the draw order.
					gom.gameObjectsShot.removeElement(shot);
					gom.gameObjectsDraworder.removeElement(shot);
					// the next shot moved into this slot
					shotID--;
				}
			}
		}
	}

}
