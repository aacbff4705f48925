package com.hg.cyberlords.game;

import com.hg.cyberlords.HG;
import com.hg.cyberlords.conf.Config;
import com.hg.cyberlords.sound.Sound;
import com.hg.cyberlords.util.Language;
import com.hg.cyberlords.util.Util;

import java.util.Vector;

public class HeroCharacterRoster {
	// a list of active Heroes
	public MovingObjectHero[] activeHeroes = new MovingObjectHero[MAX_NUMBER_OF_HEROES];
	// a list of all available Heroes
	public Vector heroes;
	// the maximum number of Heroes in one squad
	public static int MAX_NUMBER_OF_HEROES = 4;
	// invariable, constant for resolution rescale
	public static final int standard_scale = 2;
	/**
	 * Offsets scale with Config.SCALE relative to 2, e.g. scale 4 turns 10 into 20.
	 */
	public static final int scale = Config.SCALE;
	// the number of Heroes in the current squad
	public int numberOfHeroes = 0;
	// the roster index of the last single selected hero, -1 if the whole group is selected
	public int lastSelectedSingle = -1;
	/**
	 * Index into activeHeroes of the hero nearest the selector, -1 if none.
	 */
	public int currentHeroSelectable = -1;
	/**
	 * Squared distance of that hero; 99999 when none.
	 */
	public int currentHeroSelectableRange;
	public boolean[] heroActive;
	// the xp counter until the xp will be added to the heros
	public int xpCombatCounter;
	// reference to the manager of all game objects to add in the heros on the fly
	public GameObjectManager gom;
	// the collected items of the complete group
	public Inventory groupInventory;
	// the collected knowledge of the complete group
	public Inventory groupKnowledge;
	// the ammuntion Counters for given amount of caliber
	public int[] groupAmmoCounter;
	/**
	 * Highest ammo count seen, capped at 1000, for the energy bar.
	 */
	public int[] groupAmmoCounterMax;

	public HeroCharacterScreen cScreen;
	public DialogScreen dScreen;
	public boolean allOutOfCombat;
	public boolean oneAlive;
	/**
	 * Counted down by HG.CURRENT_DELAY from 2500 after the last hero dies.
	 */
	public int gameFailedDelayCount;
	
	// defines where the hero will move to if the hero will send to a spot
	public static final int[] defaultOffsets = { 0, -(scale * 10) / standard_scale, -(scale * 7) / standard_scale,
			-(scale * 3) / standard_scale, (scale * 7) / standard_scale, (scale * 3) / standard_scale, 0,
			(scale * 10) / standard_scale };

	/**
	 * Class constructor
	 **/
	public HeroCharacterRoster(GameObjectManager gom) {
		heroes = new Vector();
		this.gom = gom;

		for (int i = 0; i < GameDesignHeroes.heroes.length; i++) {
			heroes.addElement(new MovingObjectHero(0, 0, GameDesignHeroes.heroes[i][0]));
		}

		groupInventory = new Inventory(true, false, this);
		groupKnowledge = new Inventory(false, true, this);
		groupAmmoCounter = new int[1];
		groupAmmoCounterMax = new int[1];
	}

	/**
	 * Adds a given hero to the roster
	 *
	 * @param id The given hero id from {@link GameDesignHeroes}
	 * @param x  The x position in World of the new Hero
	 * @param y  The y position in World of the new Hero
	 */
	public MovingObjectHero addHeroToRoster(int id, int x, int y) {

		// test if hero is already in
		boolean heroAlreadyInRoster = false;
		for (int i = 0; i < activeHeroes.length; i++) {
			if (activeHeroes[i] != null && activeHeroes[i].id == id) {
				heroAlreadyInRoster = true;
			}
		}
		MovingObjectHero aHero = null;

		// Returns null when the squad is full, the hero is already in, or no hero has this id.
		if (numberOfHeroes < MAX_NUMBER_OF_HEROES && !heroAlreadyInRoster) {
			for (int i = 0; i < heroes.size(); i++) {
				MovingObjectHero h = (MovingObjectHero) heroes.elementAt(i);
				if (h.id == id) {
					// The same object from heroes is placed in the squad and registered with gom;
					// removal takes it out of gom's hero and draw-order lists.
					activeHeroes[numberOfHeroes] = h;
					activeHeroes[numberOfHeroes].isSelected = true;
					activeHeroes[numberOfHeroes].x = x;
					activeHeroes[numberOfHeroes].y = y;
					numberOfHeroes++;
					gom.addNewGameObject(h);
					aHero = h;
				}
			}
		}

		return aHero;
	}

	/**
	 * Removes a given hero from the roster
	 *
	 * @param id The given hero id from {@link GameDesignHeroes}
	 */
	public void removeHeroFromRoster(int id) {
		for (int i = 0; i < numberOfHeroes; i++) {
			if (activeHeroes[i].id == id) {
				// delete it from the draw Order and object list...
				gom.gameObjectsHero.removeElement(activeHeroes[i]);
				gom.gameObjectsDraworder.removeElement(activeHeroes[i]);
				// ...and remove him out of the roster
				for (int j = i; j < numberOfHeroes - 1; j++) {
					activeHeroes[j] = activeHeroes[j + 1];
				}
				numberOfHeroes--;
				// delete it from array
				activeHeroes[numberOfHeroes] = null;

				// correct selection
				if (lastSelectedSingle == i) {
					lastSelectedSingle = i - 1;
					// Stepping back one lets switchHero land on the hero shifted into slot i. If
					// the removed hero was last, it selects the whole group instead (hero 0 while
					// the character screen is open).
					switchHero();
				}
			}
		}

	}

	/**
	 * Moves the group of Heroes to a given position in the World
	 *
	 * @param x     The x position the heroes should walk to
	 * @param y     The y position the heroes should walk to
	 */
	public void moveGroupTo(int x, int y) {

		// Tile to world centre, e.g. tile 3 at size 32 gives 96 + 16 = 112.
		int rTX = x * Game.realTilesize + (Game.realTilesize / 2);
		int rTY = y * Game.realTilesize + (Game.realTilesize / 2);

		// defaultOffsets holds x,y pairs for four slots only; at scale 2 these are (0,-10),
		// (-7,-3), (7,3), (0,10).
		for (int i = 0; i < numberOfHeroes; i++) {

			// Adding the full difference places the hero on its spot at once.
			int xOff = (rTX + defaultOffsets[i * 2] - activeHeroes[i].x);
			int yOff = (rTY + defaultOffsets[i * 2 + 1] - activeHeroes[i].y);
			activeHeroes[i].x += xOff;
			activeHeroes[i].y += yOff;

			// The sign of the vertical move selects the draw-order correction.
			if (yOff > 0) {
				// flip objects draw order (correct)
				Game.gom.correctDrawOrder(activeHeroes[i], false);
			} else {
				Game.gom.correctDrawOrder(activeHeroes[i], true);
			}

		}
		Game.gotoCameraX = rTX - Game.selectorX;
		Game.gotoCameraY = rTY - Game.selectorY;
	}

	/**
	 * Move the selected Heroes to a given position
	 *
	 * @param rTX The target x position in world
	 * @param rTY The target y position in world
	 * @param nm  the current Game NodeMap
	 * @param m   modulo
	 * @return the selected hero the camera should drag with
	 */
	public int moveSelectedHeroes(int rTX, int rTY, NodeManager nm, int m) {
		int leaderIndex = -1;
		int angle = (Util.random(360) + m * 60) % 360;
		int ringRadius = Game.realTilesize * 8 / 8;
		int rtX = 0,
			rtY = 0,
			rtXF = 0,
			rtYF = 0,
			rtXL = 0,
			rtYL = 0,
			rtXLA = 0,
			rtYLA = 0;
		boolean leaderMissing = true;

		// Starting at m and wrapping with the modulo rotates which selected hero is tried first as
		// leader; with no heroes the loop never runs, so there is no modulo by zero.
		for (int i = m; i < numberOfHeroes + m; i++) {
			int ii = i % numberOfHeroes;

			if (activeHeroes[ii].isSelected) {

				// The leader is the first selected hero in the target's area whose path has more
				// than one point. Its path points are cached so later heroes can reuse them.
				if (leaderMissing) {

					// only if the hero is in the same area as the target
					if (nm.areaMap[activeHeroes[ii].x / Game.realTilesize][activeHeroes[ii].y / Game.realTilesize]
							== nm.areaMap[rTX / Game.realTilesize][rTY / Game.realTilesize]) {
						// calculate first path
						activeHeroes[ii].currentPath = nm.findPath(activeHeroes[ii], rTX, rTY);
						// At least two points are needed because elementAt(1) and elementAt(size -
						// 2) are read below.
						if (activeHeroes[ii].currentPath.path.size() > 1) {
							leaderIndex = ii;
							activeHeroes[ii].gotNewPath();
							rtX = ((Vector2D) activeHeroes[ii].currentPath.path.elementAt(1)).x;
							rtY = ((Vector2D) activeHeroes[ii].currentPath.path.elementAt(1)).y;
							rtXF = ((Vector2D) activeHeroes[ii].currentPath.path.elementAt(0)).x;
							rtYF = ((Vector2D) activeHeroes[ii].currentPath.path.elementAt(0)).y;
							rtXL = ((Vector2D) activeHeroes[ii].currentPath.path.elementAt(activeHeroes[ii].currentPath.path.size() - 1)).x;
							rtYL = ((Vector2D) activeHeroes[ii].currentPath.path.elementAt(activeHeroes[ii].currentPath.path.size() - 1)).y;
							rtXLA = ((Vector2D) activeHeroes[ii].currentPath.path.elementAt(activeHeroes[ii].currentPath.path.size() - 2)).x;
							rtYLA = ((Vector2D) activeHeroes[ii].currentPath.path.elementAt(activeHeroes[ii].currentPath.path.size() - 2)).y;
							leaderMissing = false;
						}
					}

				} else {

					// if we can reach the leader's next path point
					if (nm.hasConnection(activeHeroes[ii].x, activeHeroes[ii].y, rtX, rtY, false)) {
						Path2D newPath = new Path2D();
						newPath.createDuplicate(activeHeroes[leaderIndex].currentPath);
						newPath.path.removeElementAt(0);
						newPath.path.insertElementAt(
								new Vector2D(activeHeroes[ii].x, activeHeroes[ii].y),
								0);
						activeHeroes[ii].currentPath = newPath;
					} else {
						// if we have a connection to the start position
						if (nm.hasConnection(activeHeroes[ii].x, activeHeroes[ii].y, rtXF, rtYF, false)) {
							Path2D newPath = new Path2D();
							newPath.createDuplicate(activeHeroes[leaderIndex].currentPath);
							newPath.path.insertElementAt(
									new Vector2D(activeHeroes[ii].x, activeHeroes[ii].y),
									0);
							newPath.lastPosition++;
							activeHeroes[ii].currentPath = newPath;
						} else {
							// calculate new path
							activeHeroes[ii].currentPath = nm.findPath(activeHeroes[ii], rTX, rTY);
						}
					}

					if (activeHeroes[ii].currentPath != null) {
						angle += 60;
						int loop = 0;
						ringRadius = Game.realTilesize * 8 / 8;
						// Tries spots on a ring around the leader's final point until one lies
						// inside the map and can see the second-to-last or the last path point;
						// setting loop to 1 ends the search.
						while (loop == 0) {
							loop = 0;
							angle += 16;
							// Each wrap past 512 widens the ring by an eighth of a tile.
							if (angle > 512) {
								angle -= 512;
								ringRadius += Game.realTilesize / 8;
							}
							// calculate a spot that is surely in the path
							if (activeHeroes[ii].command == MovingGameObject.COMMAND_ATTACK) {
								// With the attack command the ring radius is capped at three
								// quarters of the weapon range, e.g. range 100 gives at most 75.
								ringRadius = Math.min(ringRadius, activeHeroes[ii].getCurrentWeaponRange() * 3 / 4);
							}
							// The look-up values are scaled by 65536, so the product is divided
							// back to world units.
							int tempX = rtXL + (Util.cosLook(angle) * ringRadius) / 65536;
							int tempY = rtYL + (Util.sinLook(angle) * ringRadius) / 65536;
							Vector2D targetVector = new Vector2D(tempX, tempY);
							// check if new position is insight of the path with the last position
							// only take the position of the last three points need to be within a visibility
							if (targetVector.x > 0
									&& targetVector.y > 0
									&& targetVector.x < Game.bm.width * Game.realTilesize
									&& targetVector.y < Game.bm.height * Game.realTilesize) {

								// If the spot sees the second-to-last point it replaces the
								// leader's final point; otherwise it is appended after it.
								if (nm.hasConnection(targetVector.x, targetVector.y, rtXLA, rtYLA, false)
										&& activeHeroes[ii].currentPath.path.size() > 1) {
									activeHeroes[ii].currentPath.path.removeElementAt(
											activeHeroes[ii].currentPath.path.size() - 1);
									activeHeroes[ii].currentPath.lastPosition--;
									activeHeroes[ii].currentPath.add(targetVector);
									loop = 1;
								} else if (nm.hasConnection(targetVector.x, targetVector.y, rtXL, rtYL, false)) {
									activeHeroes[ii].currentPath.add(targetVector);
									loop = 1;
								}
							}
						}
						activeHeroes[ii].gotNewPath();
					}
				}
			}
		}
		// Index of the leader hero, or -1 when no selected hero got a path.
		return leaderIndex;
	}

	/**
	 * Updates and moves all heroes of the roster
	 */
	public void moveAll() {
		oneAlive = false;
		allOutOfCombat = true;

		for (int i = 0; i < numberOfHeroes; i++) {
			if (activeHeroes[i].isInCombat) {
				allOutOfCombat = false;
			}

			if (!activeHeroes[i].isDead) {
				oneAlive = true;
				// Reset every frame while anyone lives, so the countdown only starts once all
				// heroes are dead.
				gameFailedDelayCount = 2500;
			}
		}

		// check if all hero's left a hostility circle and gain xp if so
		if (allOutOfCombat && xpCombatCounter > 0) {
			gainXP(xpCombatCounter, this);
			// reset xp Counter
			xpCombatCounter = 0;
			Game.showAllertAmmoGone = false;
		}

		// tutorial triggers depending on game time and group state
		if (!Game.gtm.getGameTrigger(113) && Game.gameTime >= 210000) {
			Game.gtm.addTutorialTriggerToQueue(113);
		}
		if (!Game.gtm.getGameTrigger(119) && Game.gameTime >= 300000) {
			Game.gtm.addTutorialTriggerToQueue(119);
		}

		if (!Game.gtm.getGameTrigger(118)
				&& numberOfHeroes >= 3
				&& !allOutOfCombat) {
			Game.gtm.addTutorialTriggerToQueue(118);
		}

		if (!oneAlive) {
			gameFailedDelayCount -= HG.CURRENT_DELAY;
			// Once at or below zero the failure dialog is queued every frame: 992 if a save
			// exists, otherwise 991.
			if (gameFailedDelayCount <= 0) {
				if (SaveGameManager.saveGameStatus > 0) {
					Game.queuedDialogID = 992;
				} else {
					Game.queuedDialogID = 991;
				}
			}
		}

		// move AND if needed, correct drawOrder
		for (int i = 0; i < numberOfHeroes; i++) {
			activeHeroes[i].update();

			// check for dying
			if (activeHeroes[i].hitPoints <= 0 && !activeHeroes[i].isDead) {
				activeHeroes[i].isDead = true;
				// use the dying image animation
				activeHeroes[i].animFrmX = 0;
				activeHeroes[i].animFrmY = 0;
				activeHeroes[i].animFrame = 0;
				activeHeroes[i].animImage = activeHeroes[i].deathImage;
				activeHeroes[i].commandTarget = null;
				activeHeroes[i].primaryAttackTarget = null;
				activeHeroes[i].isInDyingAnimation = true;
				activeHeroes[i].isInDyingAnimationCounter = 1000;
				activeHeroes[i].isInDyingAnimationCounterMax = 1000;
				// play dying sound for male and female
				if (activeHeroes[i].headImage < 57) {
					Sound.queueSound(Util.random(4) + 18);
				} else {
					Sound.queueSound(22);
				}
			} else if (activeHeroes[i].isInDyingAnimation) {
				activeHeroes[i].proceedDyingAnimation();
				// if after no animation remaining, cut the ties and resest all status
				if (activeHeroes[i].isInDyingAnimationCounter <= 0) {
					activeHeroes[i].isInDyingAnimation = false;
					activeHeroes[i].isInDyingAnimationCounter = 0;
				}
			} else if (!activeHeroes[i].isDead) {
				activeHeroes[i].animImage = activeHeroes[i].walkImage;
				if (activeHeroes[i].usingState > 0) {
					activeHeroes[i].animImage = activeHeroes[i].standImage;
					activeHeroes[i].animFrmX = 0;
					if (activeHeroes[i].usingObject instanceof GameObject) {
						GameObject usingObject = (GameObject) activeHeroes[i].usingObject;
						activeHeroes[i].animFrmY = activeHeroes[i].getFrmY((usingObject.x - activeHeroes[i].x),
								(usingObject.y - activeHeroes[i].y));
						activeHeroes[i].addForInvert = 0;
						// Facing rows are shifted down by one; the row that ends at 0 is drawn
						// with addForInvert 512.
						if (activeHeroes[i].animFrmY > 0) {
							activeHeroes[i].animFrmY--;
							if (activeHeroes[i].animFrmY == 0) {
								activeHeroes[i].addForInvert = 512;
							}
						}

					}

					activeHeroes[i].animFrame = activeHeroes[i].getFrame(activeHeroes[i].animFrmX,
							activeHeroes[i].animFrmY,
							0,
							activeHeroes[i].animImage);

					activeHeroes[i].currentUsingTime -= HG.CURRENT_DELAY;
					if (activeHeroes[i].currentUsingTime < 0) {
						activeHeroes[i].finishUsing();
					}
				} else {

					if (activeHeroes[i].currentPath != null) {
						if (activeHeroes[i].currentPath.isLastPositionReached()) {
							activeHeroes[i].currentPath = null;
						}
					}

					boolean shoot = false;
					InventoryItemWeapon currentWeapon = null;

					if (activeHeroes[i].useSlots[activeHeroes[i].activeHand] != null
							&& activeHeroes[i].useSlots[activeHeroes[i].activeHand] instanceof InventoryItemWeapon) {
						currentWeapon = (InventoryItemWeapon) activeHeroes[i].useSlots[activeHeroes[i].activeHand];
						// Both timers run down every frame and are clamped to zero once both have
						// expired.
						currentWeapon.shootTime -= HG.CURRENT_DELAY;
						currentWeapon.reloadTime -= HG.CURRENT_DELAY;
						if (currentWeapon.shootTime <= 0 && currentWeapon.reloadTime <= 0) {
							currentWeapon.shootTime = 0;
							currentWeapon.reloadTime = 0;
							// Regular weapons fire only while the hero has no path left; category
							// 99 and 50 below may override this.
							shoot = activeHeroes[i].currentPath == null
									&& activeHeroes[i].hasRegularWeapon;

							// special shoot for weapon category 99
							if (currentWeapon.category == 99) {
								if (activeHeroes[i].primaryAttackTarget != null) {
									if (!activeHeroes[i].primaryAttackTarget.isDead) {
										shoot = true;
									} else {
										activeHeroes[i].switchToRegularWeapon();
									}
								} else {
									activeHeroes[i].switchToRegularWeapon();
								}
							}

							// healing weapon category
							if (currentWeapon.category == 50) {

								if (activeHeroes[i].primaryAttackTarget == null) {
									activeHeroes[i].switchToRegularWeapon();
								} else {
									if (getNumberOfValueableHeals(activeHeroes[i].primaryAttackTarget,
											currentWeapon) >= 1) {
										shoot = true;
									} else {
										activeHeroes[i].primaryAttackTarget = null;
										activeHeroes[i].switchToRegularWeapon();
									}
								}
							}

							if (activeHeroes[i].primaryAttackTarget != null
									&& activeHeroes[i].primaryAttackTarget.isDead) {
								activeHeroes[i].primaryAttackTarget = null;
								activeHeroes[i].commandTarget = null;
								activeHeroes[i].command = MovingGameObject.COMMAND_WALK;
							}
						}
					}

					// no shot while hero status 1 is set, unless the target is an INC
					if (!(activeHeroes[i].primaryAttackTarget instanceof MovingObjectINC) && activeHeroes[i].heroStatus[1]) {
						shoot = false;
					}

					if (shoot) {
						// find nearest enemy close by
						int max = currentWeapon.maxRange * Game.realTilesize / 10;
						int candidateCount = gom.gameObjectsINC.size();
						// 127 with a target, 123 without one; each aggressive INC found ANDs in
						// 0x66, giving 102 or 98.
						int damageType = 127;

						if (activeHeroes[i].primaryAttackTarget instanceof MovingObjectHero) {
							candidateCount = numberOfHeroes;
						}
						if (activeHeroes[i].primaryAttackTarget instanceof GameObjectPlaceableHelper) {
							candidateCount = gom.gameObjectsPlaceableHelpers.size();
						}
						// arming the shot
						if (activeHeroes[i].primaryAttackTarget == null) {
							damageType = 123;
						}
						boolean found = false;
						MovingGameObject nearestObject = null;

						// Without a target, the nearest aggressive auto-target INC wins: max
						// shrinks to each hit's path cost, so later candidates must be closer.
						// With a target the scan stops once the target is checked in range.
						for (int k = 0; k < candidateCount; k++) {
							MovingGameObject currentMovingGameObject;
							if (activeHeroes[i].primaryAttackTarget instanceof MovingObjectHero) {
								currentMovingGameObject = activeHeroes[k];
								if (!currentMovingGameObject.isDead
										&& currentMovingGameObject == activeHeroes[i].primaryAttackTarget) {
									found = true;
								}
							} else {
								if (activeHeroes[i].primaryAttackTarget instanceof GameObjectPlaceableHelper) {
									currentMovingGameObject = (GameObjectPlaceableHelper) gom.gameObjectsPlaceableHelpers.elementAt(k);
									if (!currentMovingGameObject.isDead
											&& currentMovingGameObject == activeHeroes[i].primaryAttackTarget) {
										found = true;
									}
								} else {
									MovingObjectINC inc = (MovingObjectINC) gom.gameObjectsINC.elementAt(k);
									currentMovingGameObject = inc;
									if (currentMovingGameObject.isAggressive && !currentMovingGameObject.isDead
											&& (inc.isAutoTarget
													|| currentMovingGameObject == activeHeroes[i].primaryAttackTarget)) {
										damageType &= 0x66;
										found = true;
									}
								}
							}

							if (found) {
								// scan for shot
								int cost = Game.nm.getCosts(currentMovingGameObject.x, currentMovingGameObject.y,
										activeHeroes[i].x,
										activeHeroes[i].y);
								if ((cost < max
										&& (activeHeroes[i].primaryAttackTarget == null))
										|| (currentMovingGameObject == activeHeroes[i].primaryAttackTarget
										&& cost < currentWeapon.maxRange * Game.realTilesize / 10)) {
									if (Game.nm.hasConnection(currentMovingGameObject.x, currentMovingGameObject.y,
											activeHeroes[i].x,
											activeHeroes[i].y, true)) {
										max = cost;
										nearestObject = currentMovingGameObject;
									}

									if (currentMovingGameObject == activeHeroes[i].primaryAttackTarget) {
										k = candidateCount;
									}
								}
								found = false;
							}
						}
						// fire
						if (nearestObject != null) {
							// If no shot can be created, the hero falls back to the regular weapon
							// and its command becomes COMMAND_WALK_CLOSE.
							if (!Game.pm.createNewShot(activeHeroes[i].x, activeHeroes[i].y, 0, activeHeroes[i], nearestObject,
									max, damageType)) {
								activeHeroes[i].switchToRegularWeapon();
								activeHeroes[i].command = MovingGameObject.COMMAND_WALK_CLOSE;
							}
						}
					}

					// overall move including pathfinding
					gom.correctDrawOrder(activeHeroes[i], activeHeroes[i].move());
				}
			} else {
				// Downed heroes stand up again with 1 HP once nobody is in combat and someone
				// lives.
				if (allOutOfCombat
						&& oneAlive) {
					activeHeroes[i].hitPoints = 1;
					activeHeroes[i].isDead = false;
					activeHeroes[i].standUpForDraworder();
					activeHeroes[i].animFrmX = 0;
					activeHeroes[i].animFrmY = 1;
					activeHeroes[i].animImage = activeHeroes[i].standImage;
					activeHeroes[i].animFrame = activeHeroes[i].getFrame(activeHeroes[i].animFrmX,
							activeHeroes[i].animFrmY,
							0,
							activeHeroes[i].animImage);
					if (!Game.gtm.getGameTrigger(112)) {
						Game.gtm.addTutorialTriggerToQueue(112);
					}
				}
			}
		}
	}

	/**
	 * Changes the active hero in roster
	 *
	 * @param num the number in heroRoster
	 **/
	public void changeHero(int num) {
		// select the given hero...
		for (int i = 0; i < numberOfHeroes; i++) {
			activeHeroes[i].isSelected = false;
		}
		// num must be below numberOfHeroes.
		activeHeroes[num].isSelected = true;
	}

	/**
	 * Switches through all heros in group and activates them one by one
	 **/
	public void switchHero() {
		// after the last hero the whole group gets selected again
		if (lastSelectedSingle == numberOfHeroes - 1) {

			if (Game.characterInventoryMode) {
				lastSelectedSingle = 0;
				this.changeHero(lastSelectedSingle);
			} else {
				// select all heroes
				for (int i = 0; i < numberOfHeroes; i++) {
					if (activeHeroes[i] != null) {
						activeHeroes[i].isSelected = true;
					}
				}
				lastSelectedSingle = -1;
			}
		} else {
			lastSelectedSingle++;
			this.changeHero(lastSelectedSingle);
		}
	}

	public int updateSelectorOption(int mode, int tx, int ty, int selectorTile, boolean forceAnyway) {
		// At scale 2 the radius is 12 and r2 is 144.
		int radius = Game.scale * 12 / 2;
		int r2 = radius * radius;
		int bestRange = r2;
		if (forceAnyway) {
			bestRange *= 2;
		}
		currentHeroSelectable = -1;
		currentHeroSelectableRange = 99999;

		if (selectorTile == 3) {

			for (int j = 0; j < numberOfHeroes; j++) {
				activeHeroes[j].canBeSelected = false;
				boolean testIfClose = true;
				// create a hover over hero
				if (forceAnyway) {
					// With forceAnyway the range is doubled, but a hero must also lie in an
					// ellipse raised by radius/3 whose vertical distance counts two thirds.
					testIfClose = ((activeHeroes[j].x - tx) * (activeHeroes[j].x - tx)
							+ ((((activeHeroes[j].y - activeHeroes[j].yOffset) - ty
									- radius / 3) * ((activeHeroes[j].y - activeHeroes[j].yOffset) - ty
									- radius / 3)) * 2 / 3)) < r2;
				}

				if (!forceAnyway || testIfClose) {
					int rangeSq = (activeHeroes[j].x - tx)
							* (activeHeroes[j].x - tx)
							+ ((activeHeroes[j].y - activeHeroes[j].yOffset) - ty)
									* ((activeHeroes[j].y - activeHeroes[j].yOffset) - ty);
					if (rangeSq < bestRange) {
						bestRange = rangeSq;
						currentHeroSelectable = j;
						currentHeroSelectableRange = bestRange;
					}
				}
			}

			if (currentHeroSelectable >= 0) {
				activeHeroes[currentHeroSelectable].canBeSelected = true;
				// Returns 4 when a hero is under the selector; otherwise the given mode comes back
				// unchanged.
				return 4;
			}
		}
		return mode;
	}

	/**
	 * Creates a list of all ammunution (clips) for each caliber
	 **/
	public void updateAmmoAmmount() {
		// create list of free space in total
		for (int i = 0; i < 1; i++) {
			// Both arrays have length 1, so only ammo of category 0 is counted.
			groupAmmoCounter[i] = 0;
			for (int k = 0; k < groupInventory.items.size(); k++) {
				InventoryItem n = (InventoryItem) groupInventory.items.elementAt(k);
				if (n instanceof InventoryItemAmmo && n.category == i) {
					groupAmmoCounter[i] += n.stackSize;
				}
			}
			// remember the max ammount to calculate the energy bar
			if (groupAmmoCounter[i] > groupAmmoCounterMax[i]) {
				// The maximum only rises and is capped at 1000.
				groupAmmoCounterMax[i] = Math.min(groupAmmoCounter[i], 1000);
			}
		}
	}

	/**
	 * Add a given set of items to the REGULAR group inventory (without special permission)
	 *
	 * @param i the inventory to get all items from
	 */
	public void recieveItems(Inventory i) {
		// add items to group inventory
		groupInventory.transferItems(i);
		// add knowledge to group knowledge
		groupKnowledge.transferItems(i);
	}

	public int getNumberOfValueableHeals(MovingGameObject target, InventoryItemWeapon medic) {
		// Missing health in percent; e.g. 40 of 100 HP and damage 10..30 gives 60 and 20 per heal.
		// A heal counts while half of it still fits: 60, 40, 20, giving 3.
		int lessHp = (100 - target.hitPoints * 100 / target.maxHitPoints);
		int perDamage = (medic.minDamage + medic.maxDamage) / 2;
		int heals = 0;
		while (perDamage * 50 / 100 < lessHp) {
			heals++;
			lessHp -= perDamage;
		}
		return heals;
	}

	/**
	 * Gives the default XP amount to all (dying, dead or alive) hero Characters
	 *
	 * @param xp the amount of xp the roster should get
	 */
	public void gainXP(int xp, Object gainer) {
		// Dead and dying heroes receive xp too.
		for (int i = 0; i < numberOfHeroes; i++) {
			// count the implant upgrades the current xp allows
			int possibleUpgrades = 0;
			activeHeroes[i].xp += xp;
			int tempXP;
			// tempXP is reset for each implant, so each of the four is measured against the full
			// xp. Its levels above the current power level are paid in order, e.g. xp 300 with
			// costs 100 and 250 from level 0 gives one upgrade.
			for (int j = 0; j < 4; j++) {
				tempXP = activeHeroes[i].xp;

				InventoryItemImplants implant = activeHeroes[i].implants[j];
				if (implant != null) {
					for (int k = 1; k <= 3; k++) {
						if (k > activeHeroes[i].implantsPowerLevel[j]) {
							if (tempXP >= implant.xpToUpgrade[k - 1]) {
								tempXP -= implant.xpToUpgrade[k - 1];
								possibleUpgrades++;
							}
						}
					}
				}
			}

			// Notifies only when the count grows; it is never lowered here.
			if (possibleUpgrades > activeHeroes[i].lastCountOpenUpgradeSlots) {
				activeHeroes[i].lastCountOpenUpgradeSlots = possibleUpgrades;
				activeHeroes[i].showPossibleUpgrade = true;
				if (!Game.gtm.getGameTrigger(107)) {
					Game.gtm.addTutorialTriggerToQueue(107);
				}
			}
		}

		Game.mm.createNewMessage(0);
		if (gainer instanceof QuestItem) {
			QuestItem obj = (QuestItem) gainer;
			Game.mm.addTxt(Language.get(563) + ": " + Language.get(obj.name), 7,
					2500);
			Sound.queueSound(29);
		}

		Game.mm.addTxt(Language.get(573) + ": " + xp, 2);
		Game.mm.finishNewMessage();
	}

	/**
	 * extern call to start the Inventory Screen for this group
	 **/
	public void startCharacterInventoryScreen() {
		// If the whole group is selected, the first hero is selected instead.
		if (Game.hcr.lastSelectedSingle < 0) {
			Game.hcr.switchHero();
		}

		cScreen = new HeroCharacterScreen(groupInventory, this, true);
		Game.characterInventoryMode = true;
		Game.cursorIngameMode = false;
	}

	/**
	 * extern call to start the knowledge Screen for this group
	 **/
	public void startCharacterKnowledgeScreen() {
		if (Game.hcr.lastSelectedSingle < 0) {
			Game.hcr.switchHero();
		}

		cScreen = new HeroCharacterScreen(groupKnowledge, this, true);
		Game.characterInventoryMode = true;
		Game.cursorIngameMode = false;
	}

	/**
	 * extern call to start the trading inventory Screen for this group
	 **/
	public void startCharacterTradingScreen(int tradingInventory) {
		cScreen = new HeroCharacterScreen(groupInventory, this, false);
		cScreen.setTradingInventory(tradingInventory);
		Game.characterInventoryMode = true;
		Game.cursorIngameMode = false;
	}

	/**
	 * extern call to start the Dialog Screen for this group
	 *
	 * @param dialogID Id starting dialog
	 * @param c1       Related gameobject
	 * @param c2       Related gameobject
	 **/
	public void startDialogScreen(int dialogID, int c1, int c2) {
		dScreen = new DialogScreen(dialogID, Game.dm, c1, c2);
		Game.dialogMode = true;
		Game.cursorIngameMode = false;
	}

	/**
	 * fully heals all living heroes of the party
	 */
	public void healParty() {
		for (int i = 0; i < numberOfHeroes; i++) {
			// Dead heroes are skipped; only the revive in moveAll brings them back.
			if (!activeHeroes[i].isDead) {
				activeHeroes[i].energyPoints = activeHeroes[i].maxEnergyPoints;
				activeHeroes[i].hitPoints = activeHeroes[i].maxHitPoints;
			}
		}
	}


}
