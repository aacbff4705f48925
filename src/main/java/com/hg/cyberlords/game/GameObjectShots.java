/*
 * One attack in flight: a melee blow, bullet, shotgun shell, grenade, self-destruct blast, heal
 * shot or control wave. The constructor rolls damage and hit from the active-hand weapon and hero
 * implants, then sets how long the shot travels and then resolves. move is called each frame: it
 * counts those timers down by HG.CURRENT_DELAY and interpolates the position from the start toward
 * the target. draw renders only ranged heal shots, grenades and explosions.
 */
package com.hg.cyberlords.game;

import com.hg.cyberlords.HG;
import com.hg.cyberlords.util.Gfx;
import com.hg.cyberlords.util.Util;
import com.hg.j2me.lcdui.Graphics;

public class GameObjectShots extends MovingGameObject {
	public static final int MELEE_COMBAT = 0;
	public static final int PISTOL_SHELL_SLOW = 10;
	public static final int PISTOL_SHELL_NORMAL = 11;
	public static final int PISTOL_SHELL_FAST = 12;
	public static final int SHOTGUN_SHELL = 13;
	public static final int GRANADE = 30;
	public static final int EXPLOSIVES = 50;
	public static final int DELAYED_SELF_DESTRUCT = 75;
	public static final int HEALTH_SHOT_MELEE = 90;
	public static final int HEALTH_SHOT_RANGED = 91;
	public static final int WAVE_MINDCONTROL = 100;
	public static final int WAVE_UPLINK = 101;
	
	/**
	 * Bits combined into hitFlag. ENEMY and PLAYER_HELPER are each the union of two bits, and ALL
	 * sets the low seven bits.
	 */
	public static final int HIT_FLAG_PLAYER = 0x01;
	public static final int HIT_FLAG_ENEMY_AUTOAGGRO = 0x02;
	public static final int HIT_FLAG_ENEMY_NOT_AUTOAGGRO = 0x04;
	public static final int HIT_FLAG_ENEMY = HIT_FLAG_ENEMY_AUTOAGGRO | HIT_FLAG_ENEMY_NOT_AUTOAGGRO;
	public static final int HIT_FLAG_MINES = 0x08;
	public static final int HIT_FLAG_SENTRY = 0x10;
	public static final int HIT_FLAG_PLAYER_HELPER = HIT_FLAG_MINES | HIT_FLAG_SENTRY;
	public static final int HIT_FLAG_ALL = 0x7F;
	
	public static final int SPECIAL_POWER_NONE = 0;
	public static final int SPECIAL_POWER_CONTROL = 1;
	public static final int SPECIAL_POWER_HEAL = 2;
	
	public int endX;
	public int endY;
	
	public int startX;
	public int startY;
	
	public boolean followTarget;
	
	public GameObject target;
	
	public boolean hits;
	public int damage;
	
	public int maxRange;
	public int minPrecission;
	public int maxPrecission;
	
	public int projectile;
	/**
	 * Durations use the same units as HG.CURRENT_DELAY. The resolve counter only starts dropping
	 * once the travel counter has reached zero.
	 */
	public int maxStepsToTarget;
	public int currentStepsToTarget;
	public boolean resolve;
	public boolean damageDone;
	public int maxStepsToResolve;
	public int currentStepsToResolve;
	public int aoeRange;
	
	
	public MovingGameObject source;

	public int specialPower = SPECIAL_POWER_NONE;
	public int hitFlag;
	
	/**
	 * dist is measured in the same units as maxRange. Range, damage, precision and the hit rolls
	 * are only set when the active hand holds an InventoryItemWeapon.
	 */
	public GameObjectShots(int x, int y, int z, MovingGameObject source, GameObject target, int dist, int hitFlag) {
		this.x = x;
		this.y = y;
		this.z = z;
		
		this.target = target;
		this.source = source;
		this.hitFlag = hitFlag;
		
		this.followTarget = true;
		this.damageDone = false;
		this.resolve = false;
		this.hits = false;
		
		source.refreshCombatMode();
		
	    // one-time damage bonus for the next melee attack
	    int weaponDamageFactor = 0;
	    InventoryItem ii = source.useSlots[source.activeHand];
	    if(source instanceof MovingObjectHero) {
	    	MovingObjectHero hero = (MovingObjectHero)source;
	    	// The status is cleared even when the held weapon is not melee (MELEE_COMBAT), so the
	    	// bonus is lost then. A factor of 300 adds 300%, e.g. 10 rolled damage becomes 40.
	    	if (hero.heroStatus[1]) {
	    		hero.heroStatus[1] = false;
	    		if(ii instanceof InventoryItemWeapon &&
	    			((InventoryItemWeapon)ii).projectile == MELEE_COMBAT) {
	    			weaponDamageFactor = 300;
	    			Game.ach.add(Achievements.ACHIEVEMENT_SNEAK_ATTACK, 1);
	    		}
	    	}
	    }
        
        // special case - chance to roll out of damage
        int dodgeBonus = 0;
	    if(target instanceof MovingObjectHero) {
	    	MovingObjectHero hero = (MovingObjectHero)target;
	    	hero.refreshCombatMode();
	        // roll out of attack implant
	        if (hero.heroStatus[7]) {
	        	// Dodge chance in percent. For example, implant level 2 gives 10 + 2 * 5 = 20.
	        	dodgeBonus = 10 + hero.heroStatusLevel[7] * 5;
	        }
	    } 
	    
	    int projectileQuotient = 0;
	    int precissionBonus = 0;
	    if(ii instanceof InventoryItemWeapon) {
	    	InventoryItemWeapon weapon = (InventoryItemWeapon)ii;
	    	
		    // Weapon range is stored in tenths of a tile. For example, 50 with a 32-pixel tile
		    // gives 160.
		    this.maxRange = weapon.maxRange * Game.realTilesize / 10;
		    this.minPrecission = weapon.minPrecission;
		    this.maxPrecission = weapon.maxPrecission;
		    this.projectile = weapon.projectile;
		    projectileQuotient = 10;
		    aoeRange = 0;
	
		    specialPower = SPECIAL_POWER_NONE;
		    
		    // precission influencers
		    // weapon precission implants
		    if (source instanceof MovingObjectHero) {
		    	MovingObjectHero hero = (MovingObjectHero)source;
		        if (hero.heroStatus[3]) {
		            // costs energy points for every shot!
		            int shotCosts = 2000 - hero.heroStatusLevel[3] * 250;
		            if (shotCosts <= hero.energyPoints) {
		                hero.energyPoints -= shotCosts;
		                precissionBonus = 15 + hero.heroStatusLevel[3] * 5;
		            }
		        }
	        	
		        // damage bonus implant
		        if (hero.heroStatus[6]) {
		        	// Adds onto the sneak factor, so both bonuses stack as percentages.
		        	weaponDamageFactor += 20 + hero.heroStatusLevel[6] * 6;
		        }
		    } 
			
		    
		    // min/max damage
		    damage = weapon.minDamage + Util.random((weapon.maxDamage - weapon.minDamage));
		    
		    // damage influencers, in percent of the rolled damage
	        damage += damage * weaponDamageFactor / 100;
	        
			// projectileQuotient is the percent of the travel time that is fixed regardless of
			// distance. Melee (100) always takes the full time and grenades (50) half. Heal, wave,
			// shotgun and pistol shots keep the 10 set above, while self-destruct and unknown
			// types use 0, making their time fully proportional to distance.
			switch (projectile) {
			case MELEE_COMBAT:
				this.currentStepsToResolve = this.maxStepsToResolve = 0;
				this.maxStepsToTarget = 100;
				projectileQuotient = 100;
				break;
				
			case HEALTH_SHOT_MELEE:
				this.currentStepsToResolve = this.maxStepsToResolve = 0;
				this.maxStepsToTarget = 100;
				specialPower = SPECIAL_POWER_HEAL;
				break;
			case HEALTH_SHOT_RANGED:
				this.currentStepsToResolve = this.maxStepsToResolve = 0;
				this.maxStepsToTarget = 1000;
				specialPower = SPECIAL_POWER_HEAL;
				break;
	
			case WAVE_MINDCONTROL:
			case WAVE_UPLINK:
				this.currentStepsToResolve = this.maxStepsToResolve = 0;
				this.maxStepsToTarget = 300;
				specialPower = SPECIAL_POWER_CONTROL;
				break;
				
			case GRANADE:
				this.currentStepsToResolve = this.maxStepsToResolve = 1000;
				this.maxStepsToTarget = 1000;
				aoeRange = 20 * Game.realTilesize / 10;
				projectileQuotient = 50;
				break;
				
			case DELAYED_SELF_DESTRUCT:
				this.currentStepsToResolve = this.maxStepsToResolve = 1000;
				this.maxStepsToTarget = 300;
				aoeRange = (10 + 21) * Game.realTilesize / 10;
				projectileQuotient = 0;
				break;
				
			case SHOTGUN_SHELL:
				this.currentStepsToResolve = this.maxStepsToResolve = 0;
				this.maxStepsToTarget = 300;
				aoeRange = 10 * Game.realTilesize / 10;
				break;
				
			case PISTOL_SHELL_SLOW:
			case PISTOL_SHELL_NORMAL:
			case PISTOL_SHELL_FAST:
				this.currentStepsToResolve = this.maxStepsToResolve = 0;
				this.maxStepsToTarget = 300;
				break;
	
			default:
				projectileQuotient = 0;
				break;
			}

			// hit chance drops with distance
		    int hitChance = precissionBonus + minPrecission + (maxPrecission - minPrecission)*(maxRange - dist)/maxRange;
		    
		    if (Util.random(100) < hitChance) {
		    	this.hits = true;
		    }
		    
	        // roll out all
	        if (Util.random(100) < dodgeBonus) {
	        	this.hits = false;
	        }
		    
			// heal shots always hit
			if (specialPower == SPECIAL_POWER_HEAL) {
		    	this.hits = true;
			}
	    }

		// calculate time-to-hit by dist/range
		this.maxStepsToTarget = (projectileQuotient * this.maxStepsToTarget + (100 - projectileQuotient) * this.maxStepsToTarget * dist / this.maxRange) / 100;
			
		this.startX = source.x;
	    this.startY = source.y;
        // Both counters start full and count down in move.
        this.currentStepsToTarget = this.maxStepsToTarget;
        this.currentStepsToResolve = this.maxStepsToResolve;
        
        // consume weapon
	    if(source instanceof MovingObjectHero) {
	    	// When the group inventory cannot supply the consumed item, the hand slot is emptied
	    	// and the attack and command targets are cleared.
	    	if(ii.consume > 0) {	    	
		    	if(!Game.hcr.groupInventory.consumeItem(ii)) {
		    		source.useSlots[source.activeHand] = null;
		    		source.primaryAttackTarget = null;
		    		source.commandTarget = null;	    	
		    	}
	    	}
	    }
	}

	@Override
	public boolean move() {
		oldX = x;
		oldY = y;
		oldZ = z;
		
		// While following, the end point tracks the target's position plus yOffset, and it freezes
		// once resolving starts. A null target ends following for good.
		if(followTarget) {
			if(target != null) {
				if(!resolve) {
					endX = target.x;
					endY = target.y + target.yOffset;
				}
			}
			
			if(target == null) {
				followTarget = false;
			}
		}
		
		// The travel counter counts down first. At zero, resolve turns on and the resolve counter
		// counts down instead, both clamped at zero.
		currentStepsToTarget -= HG.CURRENT_DELAY;	
		if(currentStepsToTarget <= 0) {
			currentStepsToTarget = 0;
			resolve = true;
			currentStepsToResolve -= HG.CURRENT_DELAY;	
			if(currentStepsToResolve <= 0) {
				currentStepsToResolve = 0;
			}
		}
		
		// Linear interpolation. For example, with 300 steps and 150 left, the shot sits halfway
		// between start and end.
		x = (startX * currentStepsToTarget + endX * (maxStepsToTarget - currentStepsToTarget)) / maxStepsToTarget;
		y = (startY * currentStepsToTarget + endY * (maxStepsToTarget - currentStepsToTarget)) / maxStepsToTarget;
		
		if(resolve) {
			// let shots fall below map
			y++;
		}	
		// True when y decreased this frame, meaning the shot moved up the screen.
		return oldY > y;
	}
	
	@Override
	public void draw(Graphics g, int sx, int sy, int offsetX, int offsetY) {
		// For grenades, progress runs from 256 at launch to 0 at impact. Height is a linear part
		// of up to half a tile plus the sinLook value times 75% of three tiles, divided by 65536.
		int parabeloidOffset = Game.realTilesize / 2;
		int fullHeight = 3 * Game.realTilesize;
		int heightOverGround = 0;
		if(projectile == GRANADE) {
			int progress = 256 * currentStepsToTarget / maxStepsToTarget;
			int factor = Util.sinLook(256 - progress);
			heightOverGround = ((progress * parabeloidOffset) / 256) + (factor * ((fullHeight * 75) / 100)) / 65536;
		}
		switch (projectile) {
		case HEALTH_SHOT_RANGED:
			g.setColor(0x000000);		
			// A short black line marks the ground point, and the image is drawn raised above it.
			g.drawLine(x - sx - 4 + offsetX, y - sy + offsetY, x - sx + 4 + offsetX, y - sy + offsetY);
			Gfx.drawImage(g, x - sx + offsetX, y - sy + (-z - parabeloidOffset) + offsetY, 32, 0, 33);
			break;
		case GRANADE:
			// The grenade image shows only while travelling; drawExplosion draws only after
			// arrival.
			if(currentStepsToTarget > 0) {
				g.setColor(0x000000);
				g.drawLine(x - sx - 4 + offsetX, y - sy + offsetY, x - sx + 4 + offsetX, y - sy + offsetY);
				Gfx.drawImage(g, x - sx + offsetX, y - sy + (-z - heightOverGround) + offsetY, 30, 0, 33);
			}
			drawExplosion(g, sx, sy, offsetX, offsetY);
			
			break;
		case DELAYED_SELF_DESTRUCT:
			drawExplosion(g, sx, sy, offsetX, offsetY);
		}
	}
	
	public void drawExplosion(Graphics g, int sx, int sy, int offsetX, int offsetY) {
		int numberOfFrames, frame;
		
		// The frame climbs from 0 to numberOfFrames - 1 as the resolve counter drops. For example,
		// 8 frames with 500 of 1000 steps left gives 500 * 7 / 1000 = 3.
		if(currentStepsToTarget <= 0) {
			numberOfFrames = Gfx.getImageProperty(340, 2);
			
			frame = ((maxStepsToResolve - currentStepsToResolve) * (numberOfFrames - 1)) / maxStepsToResolve;
			Gfx.drawImage(g, x - sx + offsetX, y - sy + offsetY, 340, frame, 33);
		}
	}
}
