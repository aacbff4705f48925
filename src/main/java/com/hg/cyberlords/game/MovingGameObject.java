package com.hg.cyberlords.game;

import com.hg.cyberlords.HG;
import com.hg.cyberlords.conf.Config;
import com.hg.cyberlords.sound.Sound;
import com.hg.cyberlords.util.Gfx;
import com.hg.cyberlords.util.Language;
import com.hg.cyberlords.util.Util;
import com.hg.j2me.lcdui.Graphics;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Base for objects that walk along paths, fight, use things and die with an animation. A position
 * is a whole unit in x, y and z plus a thousandths remainder in subX, subY and subZ.
 */
public class MovingGameObject extends GameObject {
	// Init variables.
	/** Should the moving object be selectable by the player? */
	public boolean canBeSelected = true;
	/** Movement direction on x-axis. */
	public int xDir;
	/** Movement direction on y-axis. */
	public int yDir;
	/** Movement direction on z-axis. */
	public int zDir;
	/** Is the moving object dead yet? */
	public boolean isDead;
	/** Movement speed. */
	public int speed;
	/** Movement speed in real-time. */
	public int currentSpeed;
	/** Maximum movement speed. */
	public int maxSpeed;
	/** Kind of the object. */
	public int kind;
	/** Is the object aggressive (can it take damage)? */
	public boolean isAggressive;
	/** Can the object be looted? */
	public boolean isLootable;
	/** Current COMMAND_* value. */
	public int command;
	/** INC subclass. */
	public static final int SUBCLASS_INC = 4;
	/** The standing animation image of the object. */
	public int standImageAnim;
	/** The standing image of the object. */
	public int standImage;
	/** The walking image of the object. */
	public int walkImage;
	/** The shooting image of the object. */
	public int shootImage;
	/** The striking image of the object. */
	public int strikeImage;
	/** Remaining time (in milliseconds) of the shooting animation. */
	public int isInShootingAnimationCounter;
	/** Total time (in milliseconds) of the shooting animation. */
	public int isInShootingAnimationCounterMax;
	/** Are we in the middle of a shooting animation? */
	public boolean isInShootingAnimation;
	/** Remaining time (in milliseconds) of the dying animation. */
	public int isInDyingAnimationCounter;
	/** Total time (in milliseconds) of the dying animation. */
	public int isInDyingAnimationCounterMax;
	/** Are we in the middle of a dying animation? */
	public boolean isInDyingAnimation;
	/** Moving direction. */
	public int movingDirection;
	/** Last moving direction. */
	public int lastMovingDirection;
	/** Object to be placed at the target position. */
	public GameObject targetCreation;
	/** Is the object currently moving along its path? */
	public boolean isOnPath;
	/** Path of the moving object. */
	public Path2D currentPath;
	/** Target object for directed commands. */
	public Object commandTarget;
	/** Target object for the primary attack. */
	public MovingGameObject primaryAttackTarget;
	/** Stores direction for the last attack done = for rendering. */
	public int xDirLastAttack, yDirLastAttack;
	/** Current USING_STATE_* value. */
	public int usingState;
	/** Timer (in milliseconds) for using the usingObject. */
	public int currentUsingTime, maxUsingTime;
	/** Once the usingState-time is over, the usingObject will be used. */
	public Object usingObject;
	/** Last recorded position. */
	public int lastX, lastY;
	/** Can the usingState be stopped? */
	public boolean usingStateStoppable;
	/** Object that currently controls this one via mind control. */
	public MovingGameObject isControlledBy;
	/** Object that is controlled by this one. */
	public MovingGameObject isControlling;
	/** Counts down how long (in milliseconds) the object stays controlled. */
	public int controlStateCounter;
	/** Counts down for the combat mode state. */
	public int combatCounter;
	/** Indicates that the object is in combat mode. */
	public boolean isInCombat;

	// MovingGameObjects
	/** The width of the MovingGameObject. */
	public static final int MOVING_OBJECT_WIDTH = MovingGameObject.scale * 4 / MovingGameObject.standard_scale;
	/** Subclass of the object. */
	public int subclass;
	/** Default (general, no subclass) */
	public static final int SUBCLASS_ALL = 0;
	/** Heroes. */
	public static final int SUBCLASS_HEROES = 3;
	/** Robots. */
	public static final int SUBCLASS_ROBOT = 2;
	/** Humans. */
	public static final int SUBCLASS_HUMAN = 1;
	/** No person. */
	public static final int SUBCLASS_NO_PERSON = -1;
	/** All helpers. */
	public static final int SUBCLASS_ALL_HELPER = 10;
	/** GameObjectSentry. */
	public static final int SUBCLASS_SENTRY = 11;
	/** GameObjectMine. */
	public static final int SUBCLASS_MINE = 12;

	/** No selected command so far. */
	public static final int COMMAND_WALK = 0;
	/** Walk close to the command target. */
	public static final int COMMAND_WALK_CLOSE = 1;
	/** Launches an attack on the command target. */
	public static final int COMMAND_ATTACK = 2;
	/** Use a target (e.g. open a door, start a terminal... becomes USING_STATE_USE). */
	public static final int COMMAND_USE = 3;
	/** Tries to use mind control on the command target. */
	public static final int COMMAND_MINDCONTROL = 4;
	/** Tries to uplink an enemy. */
	public static final int COMMAND_UPLINK_ENEMY = 5;
	/** Tries to heal the command target. */
	public static final int COMMAND_HEAL = 6;
	/** Place something at the command position. */
	public static final int COMMAND_PLACE_STH = 7;
	/** Let the commandTarget - GameObjectPlaceableHelper - be picked up. */
	public static final int COMMAND_PICKUP_STH = 8;
	/** Talk to the commandTarget - MovingObjectINC - (shortcut for using). */
	public static final int COMMAND_TALK = 9;
	/** Initialise an uplink to a terminal. */
	public static final int COMMAND_UPLINK_TERMINAL = 10;

	/** No action by the moving object. */
	public static final int USING_STATE_NONE = 0;
	/** In the process of using the commandTarget. */
	public static final int USING_STATE_USE = 1;
	/** In the process of placing the usingObject. */
	public static final int USING_STATE_PLACE = 2;
	/** In the process of collecting the commandTarget. */
	public static final int USING_STATE_COLLECT = 3;
	/** In the process of equipping the commandTarget. */
	public static final int USING_STATE_EQUIP = 4;
	/** In the process of talking with the commandTarget. */
	public static final int USING_STATE_TALK = 5;
	/** Scale the pixel offsets are given for. */
	public static final int standard_scale = 2;
	/** Current graphics scale. */
	public static final int scale = Config.SCALE;

	/** Position (times 1000) at the start of the last move. */
	public int oldX, oldY , oldZ;
	/** Health points and energy points of the gameobject. */
	public int hitPoints, energyPoints;
	/** Max. health points and max. energy points of the (modified) gameobject. */
	public int maxHitPoints, maxEnergyPoints;
	/** Base max. health points and energy points before armor bonuses. */
	public int basicMaxHitPoints, basicMaxEnergyPoints;
	/** Inventory for the gameobject. */
	public Inventory inventory;
	/** Remaining time (in milliseconds) of healing over time. */
	public int healOverTimeCountdown;
	/** Hit points regenerated per second while healing over time. */
	public int healOverTimePerSecond;
	/** Should there be a numeric hit points display at the gameobject? */
	public int showHealthDamageTaken;
	/** Should there be a numeric energy points display at the gameobject? */
	public int showEnergyDamageTaken;
	/** Can move or not? */
	public boolean movementBlocked;
	/** Resistance against mind control. */
	public int controlResistance;
	/** Death effect (one of the FX_* values). */
	public int deathFX;

	/** Has this moving object a regular weapon active? */
	public boolean hasRegularWeapon;
	/** Equipped armor pieces. */
	public InventoryItemArmor[] armor;
	/** Where is our valuable item(s) for using/equipping? */
	public InventoryItem[] useSlots;
	/** Are we attacking with useSlots[0] or useSlots[1] weapon? */
	public int activeHand;

	/** Head image id. */
	public int headImage;
	/** Link to what graphics need to be shown if the moving object is dying. */
	public int deathImage;

	/**
	 * Drawing order of the image parts per facing. Part meanings: 0 - shadow, 1 - body,
	 * 2 - weapon, 3 - head.
	 */
	public static final int[][] drawOrderParts = { { 0, 1, 2, 3 }, { 0, 1, 2, 3 }, { 0, 1, 2, 3 },
			{ 0, 2, 3, 1 } };
	/**
	 * These are the part ids used in drawOrderParts. When facing up, the body is drawn last.
	 */
	public static final int DRAWING_PART_SHADOW = 0;
	public static final int DRAWING_PART_BODY = 1;
	public static final int DRAWING_PART_WEAPON = 2;
	public static final int DRAWING_PART_HEAD = 3;
	/** Weapon image offsets per image category and group, as x/y pairs for each facing. */
	public static final int[][][] weaponImageOffset = {
			{
					{ 12, 4, -20, 4, -4, 0, 20, -12 },
					{ 12, 4, -20, 4, -4, 0, 20, -12 },
					{ 12, 4, -20, 4, -4, 0, 20, -12 },
					{ 24, 16, -8, 16, 4, 16, 16, 0 } },
			{
					{ 20, 16, -16, 16, 0, 8, 16, -8 },
					{ 20, 16, -16, 16, 0, 8, 16, -8 },
					{ 20, 16, -16, 16, 0, 8, 16, -8 },
					{ 24, 16, 0, 16, 12, 24, 12, 24 },
					{ 24, 16, 0, 16, 12, 24, 12, 24 } },
			{ { 24, 16, -8, 16, 4, 16, 16, 0 } } };
	/** Weapon offsets per facing while walking, as x/y pairs per walk frame. */
	public static final int[][] weaponOffsetsForWalking = {
			{ -2, 0, 0, 0, 2, 0, 0, 0 }, { 2, 0, 0, 0, -2, 0, 0, 0 }, { 0, -2, 0, 0, 0, 2, 0, 0 },
			{ 0, 2, 0, 0, 0, -2, 0, 0 } };
	/**
	 * For switching the position of the head to be todate with the animation offset depending on
	 * the direction and the sprite frame.
	 */
	public static final int[][] headOffsetsForWalking = { { 0, 0, -1, 0, 0, 0, -1, 0 },
			{ 0, 0, 1, 0, 0, 0, 1, 0 }, { 0, 0, 0, -1, 0, 0, 0, -1 }, { 0, 0, 0, -1, 0, 0, 0, -1 } };
	/** Potential head movements for all different attacking animations. */
	public static final int[][] headOffsetsForAttack = { { 1, 0, -1, 0, 0, 1, 0, -1 },
			{ 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 } };
	/** Time (in milliseconds) after which the dying animation shows its last frame. */
	public static final int LAST_DYING_FRAME = 700;
	/** Heights offsets for flying objects (if flightHeight > 0). */
	public static final int[] flightFrameHeightOffsets = { 0, -1, 0, 1 };
	/** No visual fx happens after dying happens. */
	public static final int NO_FX = 0;
	/** A robot explosion with leaping parts happens. */
	public static final int FX_ROBOT_EXPLOSION = 1;
	/** A camera explosion happens. */
	public static final int FX_CAMERA_EXPLOSION = 2;
	/** A blood fountain happens. */
	public static final int FX_BLOOD_FOUNTAIN = 3;

	/** The primary weapon slot. */
	public static final int SLOT_PRIMARY = 0;
	/** The secondary weapon slot. */
	public static final int SLOT_SECONDARY = 1;

	/** Flight altitude; 0 means moving along the ground. */
	public int flightHeight;

	public boolean move () {
		// A position is a whole unit plus a thousandths remainder. The old* values hold the
		// combined value, so a move is measured in thousandths. For example, x 12 with subX 450
		// gives 12450.
		oldX = x * 1000 + subX;
		oldY = y * 1000 + subY;
		oldZ = z * 1000 + subZ;
		// newX and newY follow the new combined position. Comparing them with oldX and
		// oldY later decides between the standing and the walking image.
		int newX = oldX;
		int newY = oldY;
		boolean movedUp = false;
		// Move moving object by updating positions.
		if (isDead) {
			// Fall down.
			zDir -= 20 * Game.realTilesize;
			// The fall speed grows by 20 * realTilesize per frame and is capped at 2000 *
			// realTilesize. Below ground the fall stops at z 0.
			if (zDir < -2000 * Game.realTilesize) {
				zDir = -2000 * Game.realTilesize;
			}
			if (z < 0) {
				zDir = 0;
				z = 0;
			}
		} else {
			// Calculate regeneration - works only if you're not dead!
			if (healOverTimeCountdown > 0) {
				healOverTimeCountdown -= HG.CURRENT_DELAY;
				// Healing uses the thousandths scale of hitPoints. For example, 5000 per second
				// over a 40 ms frame adds 200.
				hitPoints += healOverTimePerSecond * HG.CURRENT_DELAY / 1000;
				// Reached full health?
				if (hitPoints > maxHitPoints) {
					hitPoints = maxHitPoints;
				} else {
					// show numeric health
					showHealthDamageTaken = 200;
				}
			}
		}
		if (!movementBlocked) {
			// Directions are given per 100 ms, so each frame moves in proportion to its delay. For
			// example, xDir 500 with a 40 ms frame adds 200 thousandths.
			int xMove = xDir * HG.CURRENT_DELAY / 100;
			int yMove = yDir * HG.CURRENT_DELAY / 100;
			int zMove = zDir * HG.CURRENT_DELAY / 100;
			// Don't forget to move it...
			if (xMove != 0 || yMove != 0 || zMove != 0) {
				subX += xMove;
				subY += yMove;
				subZ += zMove;
				newX += xMove;
				newY += yMove;
				// Moving ends the shooting animation.
				isInShootingAnimation = false;
				// Carry whole units out of the remainder. Integer division truncates towards zero,
				// so a negative remainder keeps its sign. For example, subX -1300 moves x by -1
				// and leaves -300.
				x += subX / 1000;
				y += subY / 1000;
				z += subZ / 1000;
				subX %= 1000;
				subY %= 1000;
				subZ %= 1000;
			}
			if (isOnPath) {
				if (!setMovementVectorForPath()) {
					stopMovement();
				}
			}
		} else {
			// A block lasts for exactly one call; the flag is cleared instead of moving.
			movementBlocked = false;
		}
		animFrmX = 0;
		if (isInShootingAnimation) {
			setAttackImage();
			isInShootingAnimationCounter -= HG.CURRENT_DELAY;
			addForInvert = 0;
			animFrmX = 0;
			// Add up and down variance for flying robots.
			if (flightHeight > 0) {
				// phase runs from 0 to 511 and repeats every 2048 ms of game time. z is recomputed
				// from flightHeight every frame, so the bobbing never accumulates.
				int phase = ( Game.gameTime % 2048 ) / 4;
				z = flightHeight + (scale * standard_scale / 2) * Util.sinLook(phase) / 65536;
			}
			animFrmY = getFrmY(xDirLastAttack, yDirLastAttack);
			// This uses the same facing-to-row mapping as walking: left reuses row 0 mirrored.
			if (animFrmY > 0) {
				animFrmY--;
				if (animFrmY == 0) {
					addForInvert = 512;
				}
			}
			// Keep the shooting animation for at least one frame.
			if (isInShootingAnimationCounter + HG.CURRENT_DELAY == isInShootingAnimationCounterMax
					&& isInShootingAnimationCounter <= 0) {
				// This only applies when the whole shooting time fits into the first frame. The
				// counter becomes 1 so the check below does not end the animation, and the attack
				// image shows at least once.
				isInShootingAnimationCounter = 1;
			}
			// The column grows with the elapsed share of the animation. For example, a 400 ms
			// animation with 100 ms left and 4 columns gives column 3.
			if (isInShootingAnimationCounter <= 0) {
				isInShootingAnimation = false;
				animImage = standImage;
			} else {
				// Image property 2 is the number of frames in x direction.
				animFrmX = ( ( isInShootingAnimationCounterMax - isInShootingAnimationCounter ) * Gfx
						.getImageProperty(animImage, 2) )
						/ isInShootingAnimationCounterMax;
			}
		} else {
			if (oldX == newX && oldY == newY) {
				// Standing state.
				animImage = standImage;
				// If there is no standing animation, use standing image.
				if (standImage == standImageAnim) {
					animFrmX = 0;
				} else {
					// With n columns the cycle has n + 1 slices of 512 ms. Slice 0 shows the still
					// standImage, and slice k shows column k - 1 of standImageAnim. For example, 3
					// columns give a 2048 ms cycle.
					animFrmX = ( ( ( ( Game.gameTime % ( ( Gfx
							.getImageProperty(standImageAnim, 2) + 1 ) * 512 ) ) ) / 512 ) );
					if (animFrmX > 0) {
						animFrmX--;
						animImage = standImageAnim;
					}
				}
				animStep = 0;
			} else {
				// Walked state.
				animImage = walkImage;
				// animStep adds the longer-axis move in thousandths times 7 and wraps after all
				// columns. A column lasts 100000 steps, which is about 14.3 whole units of
				// movement.
				animStep += Math.max(Math.abs(newX - oldX), Math.abs(newY - oldY)) * 7;
				animStep %= 100 * ( Gfx.getImageProperty(animImage, 2) ) * 1000;
				animFrmX = animStep / 100000;
				// Facing from the movement.
				animFrmY = getFrmY(newX - oldX, newY - oldY);
				addForInvert = 0;
				// getFrmY gives 0 for right, 1 for left, 2 for down and 3 for up. The decrement
				// maps left onto row 0 with the mirror flag 512 added, and maps down and up onto
				// rows 1 and 2.
				if (animFrmY > 0) {
					animFrmY--;
					if (animFrmY == 0) {
						addForInvert = 512;
					}
				}
			}
			// Special case of a flying robot.
			if (!isDead && flightHeight > 0) {
				animImage = walkImage;
				animFrmX = ( ( ( ( Game.gameTime % ( ( Gfx
						.getImageProperty(animImage, 2) ) * 512 ) ) ) / 512 ) );
				// Add up and down variance.
				int phase = ( Game.gameTime % 2048 ) / 4;
				z = flightHeight + (scale * standard_scale / 2) * Util.sinLook(phase) / 65536;
			}
		}
		// get correct frame position according to the walking animation
		animFrame = getFrame(animFrmX, animFrmY, addForInvert, animImage);
		// True if the object moved upwards.
		if (oldY > newY) {
			// This depends only on y: it is true when the combined y value is smaller after the
			// move than before.
			movedUp = true;
		}
		return movedUp;
	}

	public void setAttackImage () {
		// Default to the stand image.
		animImage = standImage;
		if (useSlots[activeHand] instanceof InventoryItemWeapon) {
			switch (((InventoryItemWeapon) useSlots[activeHand]).imageCategory) {
			case 0:
				animImage = strikeImage;
				break;
			case 1:
				animImage = shootImage;
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Sets the movement vector towards the given direction at the current speed, scaled along the
	 * longer axis.
	 */
	public void setDirection (int xDirection, int yDirection) {
		if (xDirection == 0 && yDirection == 0) {
			xDir = 0;
			yDir = 0;
		} else {
			int speedFactor;
			// The longer axis gets the full speed, and the other axis is scaled by the same
			// factor. For example, (30, 10) at speed 5 with equal tile sizes gives xDir 4 and yDir
			// 1 after truncation.
			if (Math.abs(xDirection) > Math.abs(yDirection)) {
				speedFactor = ( 1000 * speed / Math.abs(xDirection) );
			} else {
				speedFactor = ( 1000 * speed / Math.abs(yDirection) );
			}
			xDir = xDirection * speedFactor * Game.realTilesize / ( 1000 * Game.normalizedTilesize );
			yDir = yDirection * speedFactor * Game.realTilesize / ( 1000 * Game.normalizedTilesize );
		}
	}

	/**
	 * Checks whether the command target is within reach and, if so, stops the path and starts the
	 * action. Returns false when the path should no longer be followed, either because the target
	 * was reached or because it died.
	 */
	public boolean updateCommand () {
		// No target: reset the command.
		if (commandTarget == null) {
			command = COMMAND_WALK;
			primaryAttackTarget = null;
		}
		// Keep following the path unless the target has been reached.
		boolean allowResettingPath = true;
		// Target is a MovingObject.
		if (commandTarget instanceof MovingGameObject) {
			MovingGameObject target = (MovingGameObject) commandTarget;
			// A dead target clears the command, so the later checks see COMMAND_WALK and do
			// nothing.
			if (target.isDead) {
				commandTarget = null;
				primaryAttackTarget = null;
				command = COMMAND_WALK;
				allowResettingPath = false;
			}
			// Shooting and moving.
			if (command == COMMAND_ATTACK || command == COMMAND_UPLINK_ENEMY
					|| command == COMMAND_MINDCONTROL || command == COMMAND_HEAL
					|| command == COMMAND_PICKUP_STH || command == COMMAND_TALK) {
				// Swap active hand if necessary with regular weapon.
				if (command == COMMAND_ATTACK) {
					switchToRegularWeapon();
					// Found no weapon, just walk to it.
					if (!hasRegularWeapon) {
						// Without a regular weapon the attack becomes an approach to within two
						// tiles. The COMMAND_WALK_CLOSE block below runs in the same call.
						command = COMMAND_WALK_CLOSE;
					}
				}
				// Set active hand to secondary weapon slot.
				if (command == COMMAND_UPLINK_ENEMY || command == COMMAND_MINDCONTROL) {
					activeHand = SLOT_SECONDARY;
				}
				// Check range target was set to, according to the distance and the path
				// cost.
				int targetRange = 0;
				int targetRangeCost = 0;
				boolean allowAnimationStart = false;
				if (command == COMMAND_ATTACK || command == COMMAND_UPLINK_ENEMY
						|| command == COMMAND_MINDCONTROL || command == COMMAND_HEAL) {
					if (command == COMMAND_HEAL) {
						switchToMedicUse();
					}
					// Get attacking range of the weapon.
					InventoryItemWeapon iiw = (InventoryItemWeapon) useSlots[activeHand];
					if (iiw != null) {
						// A shot only starts once the weapon's shoot and reload timers have run
						// out. Being in range without being ready still stops the path.
						allowAnimationStart = ( iiw.shootTime <= 0 && iiw.reloadTime <= 0 );
						// maxRange is in tenths of a tile, so 50 gives five tiles. Reach is
						// compared with the navigation path cost, not the straight distance, and
						// line of sight is also required.
						targetRange = iiw.maxRange * Game.realTilesize / 10;
						targetRangeCost = Game.nm
								.getCosts(target.x, target.y, x, y);
					}
				}
				if (command == COMMAND_PICKUP_STH) {
					// Items to be picked up need to be close to the target.
					targetRange = 5 * Game.realTilesize / 10;
					targetRangeCost = Game.nm.getCosts(target.x, target.y, x, y);
					primaryAttackTarget = null;
					allowAnimationStart = true;
				}
				if (command == COMMAND_TALK) {
					// Should be possible to talk from medium distance.
					targetRange = 10 * Game.realTilesize / 10;
					targetRangeCost = Game.nm.getCosts(target.x, target.y, x, y);
					allowAnimationStart = true;
				}
				// If within targetRangeCost and have free line of sight.
				if (targetRangeCost < targetRange && Game.nm.hasConnection(target.x, target.y, x, y, true)) {
					// Stop the path.
					if (currentPath != null) {
						currentPath.lastPositionReached = true;
					}
					if (allowAnimationStart) {
						if (command == COMMAND_ATTACK || command == COMMAND_UPLINK_ENEMY
								|| command == COMMAND_MINDCONTROL || command == COMMAND_HEAL) {
							int projectile = command == COMMAND_ATTACK ? 102 : 127;
							// When no shot can be created the object falls back to approaching the
							// target. After a shot the clip is refilled and the reload time set to
							// 0.
							if (!Game.pm.createNewShot(x, y, 0, this, target,
									targetRange, projectile)) {
								// Fall back to walk mode.
								command = COMMAND_WALK_CLOSE;
							} else if (useSlots[activeHand] != null) {
								// Adjust ammunition.
								( (InventoryItemWeapon) useSlots[activeHand] ).currentClipCounter =
										( (InventoryItemWeapon) useSlots[activeHand] ).clipSize;
								( (InventoryItemWeapon) useSlots[activeHand] ).reloadTime = 0;
							}
						}
						if (command == COMMAND_PICKUP_STH) {
							startUsing(USING_STATE_COLLECT, commandTarget, false);
						}
						if (command == COMMAND_TALK) {
							// Stop the path.
							if (currentPath != null) {
								currentPath.lastPositionReached = true;
							}
							startUsing(USING_STATE_TALK, commandTarget, false);
						}
					}
					// Being in reach ends path following even when no action could start in this
					// call.
					allowResettingPath = false;
				}
			}
			if (command == COMMAND_WALK_CLOSE) {
				int targetRange = 20 * Game.realTilesize / 10;
				int targetRangeCost = Game.nm.getCosts(target.x, target.y, x, y);
				// If within targetRangeCost and have free line of sight.
				if (targetRangeCost < targetRange && Game.nm.hasConnection(target.x, target.y, x, y, true)) {
					// Stop the path.
					if (currentPath != null) {
						currentPath.lastPositionReached = true;
					}
					allowResettingPath = false;
				}
				primaryAttackTarget = null;
			}
		}
		// Target is a interactive object or an container.
		if (commandTarget instanceof GameObjectInteractive) {
			GameObjectInteractive target = (GameObjectInteractive) commandTarget;
			if (command == COMMAND_UPLINK_TERMINAL) {
				// Terminals can be uplinked from four tiles away.
				int targetRange = 40 * Game.realTilesize / 10;
				int targetRangeCost = Game.nm.getCosts(target.x, target.y, x, y);
				// If within targetRangeCost and have free line of sight.
				if (targetRangeCost < targetRange) {
					if (Game.nm.hasConnection(target.x, target.y, x, y, true)) {
						// Stop the path.
						if (currentPath != null) {
							currentPath.lastPositionReached = true;
						}
						startUsing(USING_STATE_USE, commandTarget, false);
						allowResettingPath = false;
					}
				}
				primaryAttackTarget = null;
			}
		}
		// Target is a position target.
		if (commandTarget instanceof Vector2D) {
			Vector2D target = (Vector2D) commandTarget;
			// Check range target was set to, according to the distance and the path cost.
			if (command == COMMAND_PLACE_STH) {
				// Placing needs the target within half a tile. targetCreation must already be set
				// for COMMAND_PLACE_STH.
				int targetRange = 5 * Game.realTilesize / 10;
				int targetRangeCost = Game.nm.getCosts(target.x, target.y, x, y);
				// If within targetRangeCost and have free line of sight.
				if (targetRangeCost < targetRange) {
					if (Game.nm.hasConnection(target.x, target.y, x, y, true)) {
						// Stop the path.
						if (currentPath != null) {
							currentPath.lastPositionReached = true;
						}
						// Place the object at the target position.
						targetCreation.x = target.x;
						targetCreation.y = target.y;
						startUsing(USING_STATE_PLACE, targetCreation, false);
						allowResettingPath = false;
					}
				}
				primaryAttackTarget = null;
			}
		}
		return allowResettingPath;
	}

	/**
	 * Steers the object along its current path.
	 * 
	 * @return False if the movement should stop.
	 */
	public boolean setMovementVectorForPath () {
		if (currentPath != null) {
			// Get current path point.
			Vector2D v = currentPath.getCurrent();
			int xDistance = v.x - x;
			int yDistance = v.y - y;
			boolean xBorderCrossed = false;
			boolean yBorderCrossed = false;
			if (speed > 0) {
				// A border counts as crossed when the object is on or past the path point in its
				// movement direction, so an overshoot still counts as arrival.
				if (x >= v.x && xDir > 0) {
					xBorderCrossed = true;
				}
				if (x <= v.x && xDir < 0) {
					xBorderCrossed = true;
				}
				if (y >= v.y && yDir > 0) {
					yBorderCrossed = true;
				}
				if (y <= v.y && yDir < 0) {
					yBorderCrossed = true;
				}
			}
			// If unable to update command -> target lost.
			if (!updateCommand()) {
				return false;
			}
			boolean keepMoving = true;
			// Reached the path point?
			if (( xBorderCrossed || xDistance == 0 ) && ( yBorderCrossed || yDistance == 0 )) {
				// Snap to the point to drop any overshoot before heading for the next one.
				x = v.x;
				y = v.y;
				currentPath.moveCurrent();
				if (currentPath.isLastPositionReached()) {
					keepMoving = false;
					if (command == COMMAND_USE) {
						startUsing(USING_STATE_USE, commandTarget, false);
						command = COMMAND_WALK;
					}
					// Still has the target? Then follow it.
					if (command == COMMAND_ATTACK && primaryAttackTarget != null
							&& primaryAttackTarget instanceof MovingObjectINC) {
						MovingObjectINC target = (MovingObjectINC) primaryAttackTarget;
						if (!target.isDead) {
							// Go the new target. Generate new path.
							currentPath = Game.nm.findPath(this, primaryAttackTarget.x, primaryAttackTarget.y);
							// Only a path with more than one point restarts the chase. Otherwise
							// the object stops.
							if (currentPath.path.size() > 1) {
								command = COMMAND_ATTACK;
								commandTarget = target;
								primaryAttackTarget = target;
								updateCommand();
								gotNewPath();
								keepMoving = true;
							}
						}
					}
				} else {
					// Still path left to walk - head for the next point.
					v = currentPath.getCurrent();
					xDistance = v.x - x;
					yDistance = v.y - y;
				}
			}
			setDirection(xDistance, yDistance);
			return keepMoving;
		}
		return false;
	}

	/**
	 * Recalculates max. health and energy points from the basic values and the armor bonuses.
	 * 
	 * @param keepRatio
	 *            Keeps old hitPoints to maxHitPoints and energyPoints to maxEnergyPoints ratio if
	 *            it is true.
	 */
	public void updateArmorStats (boolean keepRatio) {
		// Store previous points ratio and reset them.
		int oldHitPointsRatio = maxHitPoints > 0 ? ( hitPoints * 100 / maxHitPoints ) : 100;
		// Ratios are whole percentages. For example, 30000 of 50000 hit points gives 60. A max of
		// 0 counts as 100.
		int oldEnergyPointsRatio = maxEnergyPoints > 0 ? ( energyPoints * 100 / maxEnergyPoints )
				: 100;
		maxHitPoints = basicMaxHitPoints;
		maxEnergyPoints = basicMaxEnergyPoints;

		if (keepRatio) {
			hitPoints = maxHitPoints * oldHitPointsRatio / 100;
			energyPoints = maxEnergyPoints * oldEnergyPointsRatio / 100;
		}

		// Add armor bonuses.
		for (int i = 0; i < 3; i++) {
			if (armor[i] != null) {
				if (keepRatio) {
					// Armor bonuses are whole points stored times 1000. With keepRatio the new
					// share is added at the old ratio, so bonus 5 at 60 % adds 3000.
					hitPoints += armor[i].healthBonus * 1000 * oldHitPointsRatio / 100;
				}
				maxHitPoints += armor[i].healthBonus * 1000;

				if (keepRatio) {
					energyPoints += armor[i].energyBonus * 1000 * oldEnergyPointsRatio / 100;
				}
				maxEnergyPoints += armor[i].energyBonus * 1000;
			}
		}
		if (hitPoints > maxHitPoints) {
			hitPoints = maxHitPoints;
		}
		if (energyPoints > maxEnergyPoints) {
			energyPoints = maxEnergyPoints;
		}
		// Recalculating never kills: a living object keeps at least 1 hit point.
		if (!isDead && hitPoints == 0) {
			hitPoints = 1;
		}
	}

	/** Puts the object into combat mode and restarts the combat counter. */
	public void refreshCombatMode () {
		combatCounter = 4000;
		isInCombat = true;
	}

	/** Calculates the facing from the given direction. */
	public int getFrmY (int xComparison, int yComparison) {
		// The x axis decides only when it is strictly longer. Exact diagonals and zero movement go
		// by y, and zero movement gives facing 0.
		int facing = 0;
		if (Math.abs(xComparison) > Math.abs(yComparison)) {
			if (xComparison < 0) {
				facing = 1;
			}
		} else {
			if (yComparison > 0) {
				facing = 2;
			}
			if (yComparison < 0) {
				facing = 3;
			}
		}
		return facing;
	}

	/** Calculates the correct frame for drawing. */
	public int getFrame (int animFrmX, int animFrmY, int addForInvert, int animImage) {
		// The frame index is the column plus row * 16 plus the mirror flag, with column and row
		// clamped to the image's last ones. For example, column 2, row 1, mirrored gives 530.
		int frmX = animFrmX;
		if (frmX > Gfx.getImageProperty(animImage, 2) - 1) {
			frmX = Gfx.getImageProperty(animImage, 2) - 1;
		}
		// Image properties 2 and 3 are the frame counts in x and y; 16 frames per row.
		return frmX + Math.min(animFrmY, ( Gfx.getImageProperty(animImage, 3) - 1 ))
				* 16 + addForInvert;
	}

	/**
	 * Calculates the current weapon range.
	 * 
	 * @return The weapon range of the actually equipped weapon.
	 */
	public int getCurrentWeaponRange () {
		int range = 0;
		if (useSlots != null && useSlots[activeHand] instanceof InventoryItemWeapon) {
			range = ( (InventoryItemWeapon) useSlots[activeHand] ).maxRange * Game.realTilesize / 10;
		}
		return range;
	}

	/**
	 * A MovingGameObject gets damaged by shots.
	 * 
	 * @param source
	 *            The shot that hits this object.
	 */
	public void getsDamaged (GameObjectShots source) {
		// Don't get hurt if not aggressive.
		if (!isAggressive) {
			return;
		}

		int projectile = source.projectile;
		int damage = source.damage;
		// Damage for the case of damage by others.
		int realDamage = damage * 1000;
		if (source.source instanceof MovingObjectINC) {
			MovingObjectINC attacker = (MovingObjectINC) source.source;
			if (source.target instanceof MovingObjectINC) {
				realDamage = damage * ( 2000 - Game.difficulty ) * ( 100 + attacker.level * 10 ) / 100;
			} else {
				realDamage = damage * Game.difficulty * ( 100 + attacker.level * 10 ) / 100;
			}
		} else if (source.source instanceof GameObjectPlaceableHelper
				|| source.source instanceof MovingObjectHero) {
			realDamage = damage * ( 2000 - Game.difficulty );
		}

		// Healing shot.
		if (source.specialPower == GameObjectShots.SPECIAL_POWER_HEAL
				|| ( source.specialPower == GameObjectShots.SPECIAL_POWER_CONTROL && ( source.target instanceof GameObjectSentry ) )) {
			if (source.target instanceof MovingGameObject) {
				MovingGameObject target = (MovingGameObject) source.target;
				if (!target.isDead) {
					Game.gom.addFXAnimation(new FXHeal(target.x, target.y + 1, target, 0));
					Game.gom.addFXAnimation(new FXHeal(target.x - 6 * scale / standard_scale,
							target.y + 1, target, 200));
					Game.gom.addFXAnimation(new FXHeal(target.x + 6 * scale / standard_scale,
							target.y + 1, target, 200));
					healOverTimeCountdown = 1000;
					healOverTimePerSecond = damage * target.maxHitPoints / 100;
					Sound.queueSound(17);
					if (target instanceof MovingObjectHero && source.source instanceof MovingObjectHero) {
						Game.ach.add(Achievements.ACHIEVEMENT_MEDIKITS, 1);
					}
					// Hostile INCs in combat also get aggro for the healer.
					for (int i = 0; i < Game.gom.gameObjectsINC.size(); i++) {
						MovingObjectINC inc = (MovingObjectINC) Game.gom.gameObjectsINC.elementAt(i);
						if (!inc.isDead && inc.isAggressive) {
							if (inc.am.aggressors.size() > 0) {
								inc.am.addAggro(source.source, 1, source.damage * 1000);
							}
						}
					}
				}
			}
		} else {
			// Mind control.
			if (source.specialPower == GameObjectShots.SPECIAL_POWER_CONTROL) {
				int sourceControlResistance = source.source.controlResistance;
				int controlPower = 0;
				if (source.source instanceof MovingObjectHero) {
					MovingObjectHero hero = (MovingObjectHero) source.source;
					controlPower = 40000 + ( hero.implants[0].itemLevel + hero.implantsPowerLevel[0] ) * 20000;
				}
				if (source.source instanceof MovingObjectINC) {
					controlPower = 59999;
				}

				// The new control time is random and below the control power minus the attacker's
				// own controlResistance. The larger of the old and new time is kept. Every hit
				// then adds time that grows with this object's controlResistance; for example,
				// resistance 0 and a 40 ms frame add 600. A mind control shot deals no damage.
				int newControlState = Util.random(controlPower - sourceControlResistance);
				if (newControlState > controlStateCounter) {
					controlStateCounter = newControlState;
				}
				controlStateCounter += 1500 * ( 100 + controlResistance / 1000 ) * HG.CURRENT_DELAY / 10000;
				isControlledBy = source.source;
				realDamage = 0;
			}

			// Hero damage.
			if (source.target instanceof MovingObjectHero) {
				MovingObjectHero hero = (MovingObjectHero) source.target;

				// Hero status 0 absorbs part of the damage with energy.
				if (hero.heroStatus[0]) {
					if (realDamage > 0) {
						hero.refreshCombatMode();
					}
					// Energy pays 40 % of the damage plus a small level term. Only if enough
					// energy is left is the hit cut by 25 % plus 10 per level. For example, 10000
					// at level 1 costs 4000 energy and leaves 7500.
					int energyDamage = ( realDamage * 40 + hero.heroStatusLevel[0] * 5 ) / 100;

					if (hero.energyPoints > energyDamage) {
						realDamage -= ( realDamage * 25 + hero.heroStatusLevel[0] * 10 ) / 100;
						hero.energyPoints -= energyDamage;
					}
					hero.showEnergyDamageTaken = 200;
				}
			}
			if (source.target instanceof MovingObjectINC) {
				MovingObjectINC inc = (MovingObjectINC) source.target;
				// The INC gets aggro for the attacker.
				if (source.source instanceof MovingObjectINC) {
					inc.am.addAggro(source.source, AggroManager.ACTION_OVERTAKEN_ENEMY_SHOOT, realDamage);
				}
				if (source.source instanceof GameObjectPlaceableHelper) {
					inc.am.addAggro(source.source, AggroManager.ACTION_HELPER_SHOOT, realDamage);
				}
				if (source.source instanceof MovingObjectHero) {
					inc.am.addAggro(source.source, AggroManager.ACTION_HERO_SHOOT, realDamage);
				}
				if (realDamage > 0) {
					inc.refreshCombatMode();

					// Killing blow achievements.
					if (hitPoints <= realDamage && hitPoints > 0) {
						if (inc.isAutoTarget) {
							Game.ach.add(Achievements.ACHIEVEMENT_KILLER_1, 1);
							Game.ach.add(Achievements.ACHIEVEMENT_KILLER_2, 1);
							Game.ach.add(Achievements.ACHIEVEMENT_KILLER_3, 1);
							if (source.source instanceof GameObjectSentry) {
								Game.ach.add(Achievements.ACHIEVEMENT_AUTO_GUNS, 1);
							}
							if (source.source instanceof MovingObjectINC) {
								Game.ach.add(Achievements.ACHIEVEMENT_MANIPULATE, 1);
							}
						}
					}
				}
			}

			// Update health points.
			hitPoints -= realDamage;
			if (realDamage > 0) {
				// Display numeric health.
				showHealthDamageTaken = 200;
				// Being hit slows down a stoppable using state.
				if (usingState > 0 && usingStateStoppable) {
					if (usingState != USING_STATE_PLACE) {
						// A hit moves the remaining time halfway back towards the full time. For
						// example, 400 of 1000 ms left becomes 700. Placing is not slowed.
						currentUsingTime = ( currentUsingTime + maxUsingTime ) / 2;
					}
				}

				// Hit effect above or below, depending on the shot direction.
				int hitYOffset = source.target.y - source.source.y > Math.abs(source.target.x
						- source.source.x) ? -1 : 1;
				Game.gom.addFXAnimation(new FXHit(x, y + hitYOffset, this, 0, 0));
			}
		}
	}

	/** A move might be canceled. */
	public void stopMovement () {
		isOnPath = false;
		currentPath = null;
		xDir = 0;
		yDir = 0;
	}

	public void switchToRegularWeapon () {
		// Find a regular weapon.
		int regularWeaponSlot = -1;
		// This checks the active slot, then the other slot, then the active one again. Setting i
		// to 2 ends the loop. There are two use slots.
		for (int i = 0; i <= 2; i++) {
			// Start searching from the active hand.
			int j = ( activeHand + i ) % 2;
			if (useSlots[j] != null) {
				if (useSlots[j].isRegularWeapon()) {
					regularWeaponSlot = j;
					i = 2;
				}
			}
		}
		if (regularWeaponSlot >= 0) {
			activeHand = regularWeaponSlot;
			hasRegularWeapon = true;
		} else {
			hasRegularWeapon = false;
		}
	}

	public void switchToMedicUse () {
		// The last matching slot wins. If no slot holds category 50, activeHand is kept.
		for (int i = 0; i < 2; i++) {
			// Equip the healing device.
			if (useSlots[i] != null) {
				if (useSlots[i].category == 50) {
					activeHand = i;
				}
			}
		}
	}

	/** Called by the managers whenever a new path is set up. */
	public void gotNewPath () {
		// An empty path is dropped, so isOnPath is never set for it.
		if (currentPath != null) {
			if (currentPath.path.size() > 0) {
				isOnPath = true;
			} else {
				currentPath = null;
			}
		}
	}

	/**
	 * Starts the usage of an object with a standard using time.
	 * 
	 * @param usingState
	 *            USING_STATE_USE / USING_STATE_TALK / ...
	 */
	public void startUsing (int usingState, Object usingObject, boolean forceUsingSuccessful) {
		this.usingState = usingState;
		this.usingObject = usingObject;
		usingStateStoppable = true;
		// Init image properties.
		animFrmX = 0;
		if (usingObject instanceof GameObject) {
			GameObject go = (GameObject) usingObject;
			animFrmY = getFrmY(go.x - x, go.y - y);
			addForInvert = 0;
			if (animFrmY > 0) {
				animFrmY--;
				if (animFrmY == 0) {
					addForInvert = 512;
				}
			}
		}
		animFrame = getFrame(animFrmX, animFrmY, addForInvert, animImage);
		// heroStatus[1] also drives the blinking in draw(), and starting an action clears it.
		if (this instanceof MovingObjectHero) {
			MovingObjectHero hero = (MovingObjectHero) this;
			hero.heroStatus[1] = false;
		}
		switch (usingState) {
		case USING_STATE_USE:
			if (usingObject instanceof GameObjectInteractive) {
				GameObjectInteractive go = (GameObjectInteractive) this.usingObject;
				if (go.isLocked) {
					maxUsingTime = 1000;
					// Locked objects take 1000 ms, or 2500 ms when the group inventory holds an
					// item with the unlocking id.
					if (go.unlockedByItem != null) {
						// Owning the unlocking item takes longer.
						for (int i = 0; i < Game.hcr.groupInventory.items.size(); i++) {
							if (( (InventoryItem) Game.hcr.groupInventory.items.elementAt(i)).id == go.unlockedByItem.id) {
								maxUsingTime = 25 * 100;
							}
						}
					}
				} else {
					maxUsingTime = 0;
					// Container.
					if (go.isContainer) {
						maxUsingTime = 1000;
						Sound.queueSound(30);
					}
					// Terminal.
					if (go.isTerminal) {
						maxUsingTime = 2000;
					}
					// Door.
					if (go.isDoor) {
						maxUsingTime = 500;
					}
				}
			}
			break;
		case USING_STATE_PLACE:
			if (usingObject instanceof GameObjectSentry) {
				maxUsingTime = 1000;
			}
			if (usingObject instanceof GameObjectMine) {
				maxUsingTime = 1000;
			}
			break;
		case USING_STATE_COLLECT:
			if (usingObject instanceof GameObjectSentry) {
				maxUsingTime = 1000;
			}
			if (usingObject instanceof GameObjectMine) {
				maxUsingTime = 1000;
			}
			break;
		case USING_STATE_EQUIP:
			if (Game.hcr.allOutOfCombat) {
				maxUsingTime = 500;
			} else {
				maxUsingTime = 2000;
			}
			// Can't be stopped while equipping.
			usingStateStoppable = false;
			break;
		case USING_STATE_TALK:
			// Talking to INC.
			if (usingObject instanceof MovingObjectINC) {
				// Talking has no timer. The state goes straight back to none, and the dialog opens
				// only when everyone is out of combat.
				this.usingState = USING_STATE_NONE;
				maxUsingTime = 0;
				MovingObjectINC inc = (MovingObjectINC) usingObject;
				if (Game.hcr.allOutOfCombat) {
					Game.hcr.startDialogScreen(inc.dialog, inc.x, inc.y);
				} else {
					Game.mm.createNewMessage(0);
					Game.mm.addTxt(Language.get(539), 2);
					Game.mm.finishNewMessage();
				}
			}
			break;
		default:
			break;
		}
		// Hero status 4 shortens the using time.
		if (this instanceof MovingObjectHero) {
			MovingObjectHero hero = (MovingObjectHero) this;
			if (hero.heroStatus[4]) {
				// For example, level 1 keeps 70 %, so 1000 ms becomes 700.
				maxUsingTime = maxUsingTime * ( 80 - hero.heroStatusLevel[4] * 10 ) / 100;
			}
		}
		if (forceUsingSuccessful) {
			maxUsingTime = 0;
		}
		currentUsingTime = maxUsingTime;
		// No using time: finish at once.
		if (currentUsingTime == 0) {
			finishUsing();
		}
	}

	/**
	 * Finishes the usage of an object and sets the state back to USING_STATE_NONE.
	 */
	public void finishUsing () {
		// Default: set back the state to no usingState.
		boolean resetUsingStateNow = true;
		switch (usingState) {
		case USING_STATE_USE:
			if (usingObject instanceof GameObjectInteractive) {
				GameObjectInteractive go = (GameObjectInteractive) this.usingObject;
				boolean wasLocked = go.isLocked;
				// Using or unlocking the object.
				go.use(Game.bm, Game.hcr, Game.gom, Game.nm, Game.wsm, true);
				// If the object was unlocked, directly use it again.
				if (wasLocked && !go.isLocked) {
					// A forced re-use finishes inside this call, and the inner call has already
					// reset the state, so the outer call must not reset it again.
					startUsing(USING_STATE_USE, go, true);
					resetUsingStateNow = false;
				}
				if (go.isDoor) {
					if (!Game.gtm.getGameTrigger(113)) {
						Game.gtm.setGameTrigger(113);
					}
				}
			}
			break;
		case USING_STATE_PLACE:
			if (usingObject != null) {
				// usingObject must be a GameObjectPlaceableHelper in this state.
				GameObjectPlaceableHelper go = (GameObjectPlaceableHelper) this.usingObject;
				Game.gom.addNewGameObject(go);
				// Consume the inventory item.
				InventoryItemSpecial iis = new InventoryItemSpecial(go.kind, 1);
				// If the group inventory has none, the matching item in a use slot is removed
				// instead. Setting i to 2 stops after the first match.
				if (!Game.hcr.groupInventory.consumeOneOfItem(iis)) {
					// Look for the object on the useSlots directly.
					for (int i = 0; i < 2; i++) {
						if (useSlots[i] != null) {
							if (useSlots[i].id == iis.id) {
								useSlots[i] = null;
								i = 2;
							}
						}
					}
				}
				Game.mm.createNewMessage(0);
				Game.mm.addTxt(Language.get(562), 2);
				Game.mm.finishNewMessage();
				Sound.queueSound(34);
			}
			break;
		case USING_STATE_COLLECT:
			if (usingObject instanceof GameObjectPlaceableHelper) {
				GameObjectPlaceableHelper gpho = (GameObjectPlaceableHelper) this.usingObject;
				InventoryItemSpecial iis = new InventoryItemSpecial(gpho.kind, 1);
				// The owner gets the item back into a free use slot if possible.
				boolean putIntoSlot = false;
				if (gpho.owner == this) {
					for (int i = 0; i < 2; i++) {
						if (gpho.owner.useSlots[i] == null) {
							MovingObjectHero owner = (MovingObjectHero) gpho.owner;
							// && binds tighter than ||, so slot 0 always qualifies and slot 1 only
							// qualifies with heroStatus[4]. The owner is cast to MovingObjectHero
							// here.
							if (i == 0 || i == 1 && owner.heroStatus[4]) {
								gpho.owner.useSlots[i] = iis;
								i = 2;
								putIntoSlot = true;
							}
						}
					}
				}
				if (!putIntoSlot) {
					Game.hcr.groupInventory.addItem(iis);
				}
				Game.gom.gameObjectsPlaceableHelpers.removeElement(gpho);
				Game.gom.gameObjectsDraworder.removeElement(gpho);
				Game.mm.createNewMessage(0);
				Game.mm.addTxt(Language.get(536), 2);
				Game.mm.finishNewMessage();
				Sound.queueSound(25);
			}
			break;
		default:
			break;
		}
		if (resetUsingStateNow) {
			this.usingState = USING_STATE_NONE;
		}
	}

	/**
	 * Advances the dying animation. When the last dying frame is reached, the body is laid down
	 * and moved until the head has free space.
	 */
	public void proceedDyingAnimation () {
		// This is true only in the frame whose step crosses LAST_DYING_FRAME. For example, with 40
		// ms frames it fires at an elapsed 720 after 680, so the body is laid down once.
		if (isInDyingAnimationCounterMax - isInDyingAnimationCounter > LAST_DYING_FRAME
				&& isInDyingAnimationCounterMax - isInDyingAnimationCounter
						- HG.CURRENT_DELAY <= LAST_DYING_FRAME) {
			layDownForDraworder();
			if (headImage > 0) {
				// The corpse is pushed down in steps of 2 * scale / standard_scale until the spot
				// above the head is free, and the draw order is corrected after every step. The
				// loop ends only when a free spot is found.
				while (!Game.bm.isFree(x, y - yOffset - 14 * scale / standard_scale, false, false)) {
					y += 2 * scale / standard_scale;
					Game.gom.correctDrawOrder(this, false);
				}
			}
		}
		// Count down the dying animation.
		isInDyingAnimationCounter -= HG.CURRENT_DELAY;
	}

	/** The MovingGameObject lies on the floor from now on. */
	public void layDownForDraworder () {
		draworderYOffset = -Game.realTilesize;
		Game.gom.correctDrawOrder(this, true);
	}

	/** The MovingGameObject stands up again. */
	public void standUpForDraworder () {
		draworderYOffset = 0;
		Game.gom.correctDrawOrder(this, false);
	}

	/**
	 * Called by death. Adds the FX that fit with the death.
	 */
	public void triggerDeathFX () {
		if (deathFX > 0) {
			switch (deathFX) {
			case FX_BLOOD_FOUNTAIN:
				for (int i = 0; i < 12; i++) {
					Game.gom.addFXAnimation(new FXHit(x, y + 1 - ( i % 2 ) * 2, this, 25 * i + 50, i+2));
				}
				break;
			case FX_ROBOT_EXPLOSION:
			case FX_CAMERA_EXPLOSION:
				Game.gom.addFXAnimation(new FXRobotExplosion(x, y + 1));
				Sound.queueSound(16);
				for (int i = 0; i < 5; i++) {
					Game.gom.addFXAnimation(new FXExplosion(x, y, i * ( Game.realTilesize / 2 ), 200 * i + 200, i == 0, 500));
				}
				break;
			default:
				break;
			}
			// Reset so the effect runs only once per death.
			deathFX = NO_FX;
		}
	}

	/** Returns the correct shadow image id. */
	public int getShadow () {
		return this instanceof GameObjectSentry ? 300 : 299;
	}

	// Save/load methods.

	public void save (DataOutputStream dos) {
		try {
			// Store the position.
			dos.writeInt(x);
			dos.writeInt(y);
			dos.writeInt(z);
			// Store last movement direction.
			dos.writeInt(xDir);
			dos.writeInt(yDir);
			// Store isOnPath.
			if (isOnPath) {
				dos.writeByte(1);
			} else {
				dos.writeByte(0);
			}
			// Store the current path if existing.
			if (currentPath != null) {
				dos.writeByte(1);
				currentPath.save(dos);
			} else {
				dos.writeByte(0);
			}
			// Store health status.
			dos.writeInt(hitPoints);
			dos.writeInt(energyPoints);
			// Subclasses append their own data after the shared fields.
			saveSpecific(dos);
		} catch (Throwable t) {
			HG.handleError(t, "write MovingGameObject");
		}
	}

	public void load (DataInputStream dis, int versionNumber) {
		try {
			// Older savegames store the position in another scale.
			if (versionNumber >= 2) {
				x = dis.readInt();
				y = dis.readInt();
				z = dis.readInt();
			} else {
				x = dis.readInt() * Game.scale / Game.scaleSavegame1;
				y = dis.readInt() * Game.scale / Game.scaleSavegame1;
				z = dis.readInt() * Game.scale / Game.scaleSavegame1;
			}
			// Load last movement direction.
			xDir = dis.readInt();
			yDir = dis.readInt();
			// Load isOnPath.
			if (dis.readByte() == 1) {
				isOnPath = true;
			} else {
				isOnPath = false;
			}
			// Load the current path if existing.
			if (dis.readByte() == 1) {
				currentPath = new Path2D();
				currentPath.load(dis, versionNumber);
			} else {
				currentPath = null;
			}
			// Load health status.
			hitPoints = dis.readInt();
			energyPoints = dis.readInt();
			loadSpecific(dis);
		} catch (Throwable t) {
			HG.handleError(t, "read MovingGameObject");
		}
	}

	public void loadSpecific (DataInputStream dis) {
	}

	public void saveSpecific (DataOutputStream dos) {
	}

	@Override
	public void draw (Graphics g, int xPos, int yPos, int mapOffX, int mapOffY) {
		int deathFrame = 0;
		// Prevent invert frame shifting.
		int frameDeviation = addForInvert > 0 ? 1 : 0;
		if (animFrmY > 0) {
			frameDeviation = 1;
		}

		drawExtraInformation(g, xPos, yPos, mapOffX, mapOffY);
		// Blinking effect.
		int alpha = 255;
		if (this instanceof MovingObjectHero) {
			MovingObjectHero hero = (MovingObjectHero) this;
			if (hero.heroStatus[1]) {
				// While heroStatus[1] is set, the alpha follows the cosine lookup around 96.
				alpha = 96 + 32 * Util.cosLook(( Game.gameTime / 3 ) % 512) / 65536;
				g.setAlpha(alpha);
			}
		}
		if (!isDead) {
			// image parts order according to the given drawing order
			for (int partCounter = 0; partCounter < 4; partCounter++) {
				switch (drawOrderParts[animFrmY + frameDeviation][partCounter]) {
				case DRAWING_PART_BODY:
					Gfx.drawImage(g, x - xPos + mapOffX, y - yPos - z + mapOffY + yOffset, animImage,
							getFrame(animFrmX, animFrmY, addForInvert, animImage),
							Graphics.HCENTER | Graphics.BOTTOM);
					break;
				case DRAWING_PART_HEAD:
					// Draw the head.
					int headImageXPixelMove = 0;
					int headImageYPixelMove = 0;
					if (isInShootingAnimation) {
						int category = 2;
						if (useSlots[activeHand] instanceof InventoryItemWeapon) {
							category = ( (InventoryItemWeapon) useSlots[activeHand] ).imageCategory;
						}
						headImageXPixelMove = headOffsetsForAttack[category][2 * ( animFrmY + frameDeviation )];
						headImageYPixelMove = headOffsetsForAttack[category][2 * ( animFrmY + frameDeviation ) + 1];
					} else {
						headImageXPixelMove = headOffsetsForWalking[animFrmY + frameDeviation][2 * animFrmX];
						headImageYPixelMove = headOffsetsForWalking[animFrmY + frameDeviation][2 * animFrmX + 1];
					}
					Gfx.drawImage(g, x - xPos + MOVING_OBJECT_WIDTH
							- Gfx.getImageWidth(animImage) / 2 + headImageXPixelMove * scale / 4 + mapOffX,
							y - yPos - z + mapOffY + yOffset - MOVING_OBJECT_WIDTH
									- Gfx.getImageHeight(animImage) + headImageYPixelMove * scale / 4,
							headImage, animFrmY * 16 + addForInvert, Graphics.TOP | Graphics.LEFT);
					break;
				case DRAWING_PART_WEAPON:
					// Draw the weapon.
					InventoryItem held = useSlots[activeHand];
					int weapon = 27;
					int weaponImage = -1;
					int category;
					int group;
					if (held instanceof InventoryItemWeapon) {
						InventoryItemWeapon iiw = (InventoryItemWeapon) held;
						// First image of the weapon image category.
						int baseImage;
						switch (iiw.imageCategory) {
						case 0:
							baseImage = 0;
							break;
						case 1:
							baseImage = 12;
							break;
						case 2:
							baseImage = 27;
							break;
						default:
							baseImage = -1;
							break;
						}
						category = iiw.imageCategory;
						group = iiw.imageGroup;
						if (group >= 0) {
							// Each weapon group has three images: sideways, down and up. Facing
							// left mirrors the sideways image.
							weaponImage = group * 3 + baseImage;
							// Not aggressive: show the default item image.
							if (!isAggressive && weaponImage >= 0) {
								group = 0;
								weaponImage = 27;
								category = 2;
							}
						}
					} else {
						group = -1;
						category = -1;
					}
					// A weapon with a valid group is drawn with its own image. No item or a
					// special item shows the default image 27 from category 2. Any other item
					// leaves weapon at -1, and nothing is drawn.
					if (held != null && !( held instanceof InventoryItemSpecial )) {
						weapon = weaponImage;
					} else {
						group = 0;
						category = 2;
					}
					if (weapon >= 0) {
						int facing = animFrmY + frameDeviation;
						int invert = 0;
						switch (facing) {
						case 1:
							invert = 512;
							break;
						case 2:
							weapon += 1;
							break;
						case 3:
							weapon += 2;
							break;
						default:
							break;
						}

						// Offsets are x/y pairs per facing, scaled by scale / 4.
						int weaponXOffset = weaponImageOffset[category][group][2 * facing] * scale / 4;
						int weaponYOffset = weaponImageOffset[category][group][2 * facing + 1] * scale / 4;
						// Move weapon while walking.
						if (!isInCombat && flightHeight == 0 && animImage != standImage
								&& animImage != standImageAnim) {
							weaponXOffset += weaponOffsetsForWalking[facing][2 * animFrmX] * scale / 4;
							weaponYOffset += weaponOffsetsForWalking[facing][2 * animFrmX + 1] * scale / 4;
						}
						// Weapon animation.
						int frmX = isInShootingAnimation ? ( isInShootingAnimationCounterMax
								- isInShootingAnimationCounter )
								* ( Gfx.getImageProperty(weapon, 2) - 1 )
								/ isInShootingAnimationCounterMax + 1 : 0;

						// While shooting, the weapon frame runs from column 1 to the last column.
						// Otherwise it shows column 0.
						int frame = Math
								.min(Gfx.getImageProperty(weapon, 2) - 1, frmX)
								+ invert;
						Gfx.drawImage(g, x - xPos - Gfx.getImageWidth(animImage) / 2 + weaponXOffset + mapOffX,
								y - yPos - z + mapOffY + yOffset - Gfx.getImageHeight(animImage) + weaponYOffset,
								weapon, frame, Graphics.TOP | Graphics.LEFT);
					}
					break;
				case DRAWING_PART_SHADOW:
					Gfx.drawImage(g, x - xPos + mapOffX, y - yPos + mapOffY + yOffset,
							getShadow(), 0, Graphics.HCENTER | Graphics.BOTTOM);
					break;
				}
			}
		}
		// Death painting with shadow and transparency.
		if (isDead) {
			int dyingTime = isInDyingAnimationCounterMax - isInDyingAnimationCounter;
			// The death frame is 0 for the first 200 ms, 1 up to 700 ms, and 2 afterwards. It is
			// clamped to the last column of the death image.
			if (dyingTime > 200 && dyingTime <= 700) {
				deathFrame = 1;
			}
			if (dyingTime > 700) {
				// Fade out empty INC corpses.
				if (this instanceof MovingObjectINC && isInDyingAnimationCounter < 512
						&& inventory.items.size() == 0) {
					// Empty INC corpses fade out over their last 512 ms, with alpha falling from
					// 255 towards 0.
					alpha = isInDyingAnimationCounter / 2;
					g.setAlpha(alpha);
				}
				deathFrame = 2;
			}
			deathFrame = Math.min(deathFrame, Gfx.getImageProperty(deathImage, 2) - 1);
			// Shadow.
			Gfx.drawImage(g, x - xPos + mapOffX, y - yPos - z + mapOffY + yOffset
					- deathFrame * 2 * scale / standard_scale, 299, 0, Graphics.HCENTER | Graphics.BOTTOM);

			// Corpse.
			Gfx.drawImage(g, x - xPos + mapOffX, y - yPos - z + mapOffY + yOffset, deathImage,
					deathFrame, Graphics.HCENTER | Graphics.BOTTOM);

			if (headImage > 0) {
				if (deathFrame < 2) {
					Gfx.drawImage(g, x - xPos + MOVING_OBJECT_WIDTH - Gfx.getImageWidth(animImage) / 2 + mapOffX,
							y - yPos - z + mapOffY + yOffset - Gfx.getImageHeight(animImage)
									+ ( deathFrame - 1 ) * 4 * scale / standard_scale,
							headImage + 1, 0, Graphics.TOP | Graphics.LEFT);
				} else {
					Gfx.drawImage(g, x - xPos + MOVING_OBJECT_WIDTH - Gfx.getImageWidth(animImage) / 2 + mapOffX,
							y - yPos - z + mapOffY + yOffset - Gfx.getImageHeight(animImage)
									+ 6 * scale / standard_scale,
							headImage + 1, 1, Graphics.TOP | Graphics.LEFT);
				}
			}
		}
		// Restore previous values.
		if (alpha != 255) {
			// Alpha is only reset when it was changed above.
			g.setAlpha(255);
		}
	}
}
