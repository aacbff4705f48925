package com.hg.cyberlords.game;

import com.hg.cyberlords.HG;
import com.hg.cyberlords.sound.Sound;
import com.hg.cyberlords.util.Util;

/**
 * Runs the INCs of the area each frame: sight and aggro, chasing and shooting their target, mind
 * control, the walk back to their post, and death with kill count, world status, loot and XP.
 */
public class INCDirector {
	/** Combat XP per kill and INC level (level 0 counts as 1). */
	public static final int XP_PER_LEVEL = 50;
	public static final int DYING_TIME = 2000;

	/** Index into gom.gameObjectsINC of the INC under the selector, -1 if none. */
	public int currentEnemySelectable = -1;

	public GameObjectManager gom;
	public HeroCharacterRoster hcr;
	public WorldStatusManager wsm;

	public INCDirector(BasicMap bm, BackgroundMap bgm, GameObjectManager gom, HeroCharacterRoster hcr,
			WorldStatusManager wsm, int mode) {
		this.gom = gom;
		this.hcr = hcr;
		this.wsm = wsm;
	}

	public void moveAll() {
		for (int i = 0; i < gom.gameObjectsINC.size(); i++) {
			MovingObjectINC inc = (MovingObjectINC) gom.gameObjectsINC.elementAt(i);
			if (inc.isDead) {
				inc.proceedDyingAnimation();
				// the faded corpse is taken out
				if (inc.isInDyingAnimationCounter <= 0) {
					takeOut(inc);
					i--;
				}
			} else if (inc.hitPoints <= 0) {
				die(inc);
			} else {
				update(inc);
				gom.correctDrawOrder(inc, inc.move());
			}
		}
	}

	private void update(MovingObjectINC inc) {
		if (inc.useSlots[inc.activeHand] instanceof InventoryItemWeapon) {
			InventoryItemWeapon w = (InventoryItemWeapon) inc.useSlots[inc.activeHand];
			w.shootTime = Math.max(w.shootTime - HG.CURRENT_DELAY, 0);
			w.reloadTime = Math.max(w.reloadTime - HG.CURRENT_DELAY, 0);
		}
		if (inc.combatCounter > 0) {
			inc.combatCounter -= HG.CURRENT_DELAY;
			inc.isInCombat = inc.combatCounter > 0;
		}
		boolean controlled = inc.controlStateCounter > 0;
		if (controlled) {
			inc.controlStateCounter -= HG.CURRENT_DELAY;
			if (inc.controlStateCounter <= 0) {
				inc.controlStateCounter = 0;
				inc.isControlledBy = null;
				inc.primaryAttackTarget = null;
			}
		}
		if (!inc.isAggressive) {
			inc.primaryAttackTarget = null;
		} else if (controlled) {
			// a controlled INC fights the other hostile INCs it can see
			inc.primaryAttackTarget = null;
			int best = Math.max(inc.detectingRange, inc.getCurrentWeaponRange());
			for (int k = 0; k < gom.gameObjectsINC.size(); k++) {
				MovingObjectINC other = (MovingObjectINC) gom.gameObjectsINC.elementAt(k);
				if (other != inc && !other.isDead && other.isAggressive && other.controlStateCounter <= 0) {
					int cost = NodeManager.distance(inc.x, inc.y, other.x, other.y);
					if (cost < best && Game.nm.hasConnection(inc.x, inc.y, other.x, other.y, true)) {
						best = cost;
						inc.primaryAttackTarget = other;
					}
				}
			}
		} else {
			if (inc.isAutoTarget && inc.detectingRange > 0) {
				for (int k = 0; k < hcr.numberOfHeroes; k++) {
					MovingObjectHero hero = hcr.activeHeroes[k];
					// invisible heroes (status 1) are not seen
					if (!hero.isDead && !hero.heroStatus[1]
							&& NodeManager.distance(inc.x, inc.y, hero.x, hero.y) < inc.detectingRange
							&& Game.nm.hasConnection(inc.x, inc.y, hero.x, hero.y, true)) {
						// the first sight makes the INC choose its target at once
						if (inc.am.aggressors.size() == 0) {
							inc.am.countdownForUpdate = 1;
						}
						inc.am.addAggro(hero, AggroManager.ACTION_SEE_ENEMY, HG.CURRENT_DELAY);
					}
				}
			}
			inc.am.run();
		}
		MovingGameObject target = inc.primaryAttackTarget;
		if (target != null && target.isDead) {
			target = inc.primaryAttackTarget = null;
		}
		if (target != null) {
			attack(inc, target, controlled);
		} else if (!inc.patrolling && inc.speed > 0) {
			// back to the post
			inc.command = MovingGameObject.COMMAND_WALK;
			inc.commandTarget = null;
			inc.currentPath = Game.nm.findPath(inc, inc.homeX, inc.homeY);
			inc.gotNewPath();
			inc.setOnPatrol(true);
		} else if (inc.currentPath == null && inc.speed > 0 && Game.wpm.getRouteLength(inc.patrolRoute) > 0) {
			// on patrol: on to the next point of the route
			Vector2D p = Game.wpm.getWayPoint(inc.patrolRoute, inc.patrolPoint++);
			inc.command = MovingGameObject.COMMAND_WALK;
			inc.commandTarget = null;
			inc.currentPath = Game.nm.findPath(inc, p.x, p.y);
			inc.gotNewPath();
		}
	}

	/** Shoots the target when it is in reach and the weapon is ready, else walks towards it. */
	private void attack(MovingObjectINC inc, MovingGameObject target, boolean controlled) {
		int range = inc.getCurrentWeaponRange();
		if (range == 0) {
			return;
		}
		int cost = NodeManager.distance(target.x, target.y, inc.x, inc.y);
		if (cost < range && Game.nm.hasConnection(target.x, target.y, inc.x, inc.y, true)) {
			if (inc.isOnPath) {
				inc.stopMovement();
			}
			InventoryItemWeapon w = (InventoryItemWeapon) inc.useSlots[inc.activeHand];
			if (w.shootTime <= 0 && w.reloadTime <= 0 && inc.usingState == MovingGameObject.USING_STATE_NONE) {
				Game.pm.createNewShot(inc.x, inc.y, 0, inc, target, cost, controlled ? GameObjectShots.HIT_FLAG_ENEMY
						: GameObjectShots.HIT_FLAG_PLAYER | GameObjectShots.HIT_FLAG_PLAYER_HELPER);
			}
		} else if (inc.speed > 0 && Game.nm.areaMap[inc.x / Game.realTilesize][inc.y / Game.realTilesize]
				== Game.nm.areaMap[target.x / Game.realTilesize][target.y / Game.realTilesize]) {
			Path2D p = inc.currentPath;
			// a new path when standing or when the target has left the end of the old one
			if (!inc.isOnPath || p == null
					|| NodeManager.distance(target.x, target.y, ((Vector2D) p.path.lastElement()).x,
							((Vector2D) p.path.lastElement()).y) > Game.realTilesize) {
				inc.command = MovingGameObject.COMMAND_ATTACK;
				inc.commandTarget = target;
				inc.currentPath = Game.nm.findPath(inc, target.x, target.y);
				inc.gotNewPath();
			}
		}
	}

	private void die(MovingObjectINC inc) {
		inc.isDead = true;
		inc.stopMovement();
		inc.animFrmX = 0;
		inc.animFrmY = 0;
		inc.animFrame = 0;
		inc.animImage = inc.deathImage;
		inc.commandTarget = null;
		inc.primaryAttackTarget = null;
		inc.controlStateCounter = 0;
		inc.isControlledBy = null;
		inc.isInDyingAnimation = true;
		inc.isInDyingAnimationCounter = DYING_TIME;
		inc.isInDyingAnimationCounterMax = DYING_TIME;
		Sound.queueSound(Util.random(4) + 18);
		inc.triggerDeathFX();
		if (inc.killGroup >= 0) {
			Game.kcm.addKill(inc.killGroup);
		}
		wsm.setINCStatus(Game.area, inc.id, 1, true);
		if (inc.isAggressive) {
			hcr.xpCombatCounter += XP_PER_LEVEL * Math.max(inc.level, 1);
		}
		hcr.recieveItems(inc.inventory);
	}

	private void takeOut(MovingObjectINC inc) {
		// isDead also makes heroes and aggro lists drop a removed INC
		inc.isDead = true;
		gom.gameObjectsINC.removeElement(inc);
		gom.gameObjectsDraworder.removeElement(inc);
		currentEnemySelectable = -1;
	}

	public void removeINC(int id) {
		for (int i = 0; i < gom.gameObjectsINC.size(); i++) {
			MovingObjectINC inc = (MovingObjectINC) gom.gameObjectsINC.elementAt(i);
			if (inc.id == id) {
				takeOut(inc);
				i--;
			}
		}
	}

	public void setAggressive(int id, boolean aggressive) {
		for (int i = 0; i < gom.gameObjectsINC.size(); i++) {
			MovingObjectINC inc = (MovingObjectINC) gom.gameObjectsINC.elementAt(i);
			if (inc.id == id) {
				inc.isAggressive = aggressive;
				if (!aggressive) {
					inc.am.aggressors.removeAllElements();
					inc.primaryAttackTarget = null;
				}
			}
		}
	}

	/**
	 * Picks the living INC nearest the selector point. Returns 3 (attack) or 9 (talk) for kind 0,
	 * 5 (mind control) for kind 1 and 6 (uplink) for kind 2 on aggressive INCs, else mode.
	 */
	public int updateSelectorOption(int mode, int x, int y, int kind, boolean wideRange) {
		int radius = Game.scale * 12 / 2;
		int bestRange = radius * radius * (wideRange ? 2 : 1);
		int option = mode;
		currentEnemySelectable = -1;
		for (int i = 0; i < gom.gameObjectsINC.size(); i++) {
			MovingObjectINC inc = (MovingObjectINC) gom.gameObjectsINC.elementAt(i);
			inc.canBeSelected = false;
			int o = -1;
			if (!inc.isDead) {
				if (inc.isAggressive) {
					o = kind == 0 ? 3 : kind == 1 ? 5 : kind == 2 ? 6 : -1;
				} else if (kind == 0 && inc.dialog >= 0) {
					o = 9;
				}
			}
			int range = (inc.x - x) * (inc.x - x) + (inc.y - inc.yOffset - y) * (inc.y - inc.yOffset - y);
			if (o >= 0 && range < bestRange) {
				bestRange = range;
				currentEnemySelectable = i;
				option = o;
			}
		}
		if (currentEnemySelectable >= 0) {
			((MovingObjectINC) gom.gameObjectsINC.elementAt(currentEnemySelectable)).canBeSelected = true;
		}
		return option;
	}
}
