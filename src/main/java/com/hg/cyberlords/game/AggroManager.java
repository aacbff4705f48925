package com.hg.cyberlords.game;

import com.hg.cyberlords.HG;
import com.hg.cyberlords.sound.Sound;
import com.hg.cyberlords.util.Util;

import java.util.Vector;

/**
 * Tracks decaying aggro per aggressor for one object, picks its attack target from that aggro, and
 * alerts nearby objects.
 */
public class AggroManager
{
	public static final int MAX_AGGRO = 1000000;
	public static final int ACTION_HERO_SHOOT = 0;
	public static final int ACTION_OVERTAKEN_ENEMY_SHOOT = 1;
	public static final int ACTION_HELPER_SHOOT = 2;
	public static final int ACTION_HEAL = 3;
	public static final int ACTION_SEE_ENEMY = 4;
	public static final int ACTION_GETTING_CALLED = 5; 
	/**
	 * Indexed by the ACTION_* constants. addAggro multiplies the chosen entry by its
	 * weight argument.
	 */
	public static final int aggroAdds[] = {50, 25, 75, 50, 100, 55};
	public static final int aggroReleaseValue = 50;
	
	public MovingObjectINC parent;
	public Vector aggressors;
	public int countdownForUpdate;
	public int countdownForCalling;
	
	public AggroManager(MovingObjectINC parent)
	{
		aggressors = new Vector();
		
		this.parent = parent;
	}
	
	public void run()
	{
		countdownForUpdate -= HG.CURRENT_DELAY;
		countdownForCalling -= HG.CURRENT_DELAY;
		
		// Decay runs first, so faded or dead aggressors are dropped before a target is chosen.
		releaseAggro();
		
		if (countdownForUpdate <= 0)
		{
			parent.primaryAttackTarget = chooseTarget();
			
			if (parent.primaryAttackTarget != null)
			{
				parent.setOnPatrol(false);
				parent.isOnPath = false;
			}
			
			countdownForUpdate = 1500 + Util.random(1500);
		}
		
		if (countdownForCalling <= 0 && parent.controlStateCounter < 1)
		{
			// This reset value also becomes the multiplier passed to addAggro below. A called
			// object therefore gets 55 * 2000 = 110000 aggro.
			countdownForCalling = 2000;
			
			if (aggressors.size() > 0)
			{
				int targetArea;
				
				for (int i = 0; i < Game.gom.gameObjectsINC.size(); i++)
				{
					MovingObjectINC mo = (MovingObjectINC) Game.gom.gameObjectsINC.elementAt(i);
					
					// if given enemy does not look for a target and is in call range
					// and is not the same enemy
					// and the enemy being callled has an auto-target which means he is either 
					// able to get targets on his own or also has an aggro list
					if ( mo != parent 
							&& mo.am.aggressors.size() == 0
							&& mo.isAutoTarget
							&& Game.nm.getCosts(parent.x, parent.y, mo.x, mo.y) < parent.allertingRange)
					{
						AggroObject aggro = ((AggroObject) aggressors.elementAt(0));
							
						// only add to the called enemy's aggro list if the first aggressor
						// and the called enemy share the same nav section
						targetArea = Game.nm.areaMap[aggro.aggressor.x/Game.realTilesize][aggro.aggressor.y/Game.realTilesize];
						if (targetArea == Game.nm.areaMap[mo.x/Game.realTilesize][mo.y/Game.realTilesize])
						{
							mo.am.addAggro(aggro.aggressor, ACTION_GETTING_CALLED, countdownForCalling);
							// A countdown of 1 makes the called object pick a target on its next
							// run. The 5000 countdown holds off its own calling for longer.
							mo.am.countdownForUpdate = 1;
							mo.am.countdownForCalling = 5000;
						}
					}
				}
					
				if ( !parent.isAutoTarget 
						&& parent.speed == 0 
						&& parent.detectingRange > 0)
				{
					Sound.queueSound(23);
				}
				
			}
		}
	}
	
	/**
	 * A non-positive amount adds nothing. An existing aggressor accumulates aggro, capped at
	 * MAX_AGGRO, instead of getting a second entry.
	 */
	public void addAggro(MovingGameObject aggressor, int action, int weight)
	{
		int 		aggroAmmount;
		int			i;
		boolean		foundOther = false;
		AggroObject tempAggroObject;
		
		aggroAmmount = aggroAdds[action] * weight;
		
		if (aggroAmmount > 0)
		{
			for (i = 0; i < aggressors.size(); i++)
			{
				tempAggroObject = (AggroObject)aggressors.elementAt(i);
				if (tempAggroObject.aggressor == aggressor)
				{
					tempAggroObject.addAggro(aggroAmmount);
					foundOther = true;
				}
			}
			
			if (!foundOther)
			{
				tempAggroObject = new AggroObject(aggressor, aggroAmmount);
				aggressors.addElement(tempAggroObject);
			}
		}
	}
	
	public void releaseAggro()
	{
		for (int i = 0; i < aggressors.size(); i++)
		{
			if (((AggroObject) aggressors.elementAt(i)).releaseAggro())
			{
				aggressors.removeElementAt(i);
				// Step back so the element shifted into this slot is not skipped.
				i--;
			}
		}
	}
	
	public MovingGameObject chooseTarget()
	{
		int i;
		int preferValue, currentpreferValue;
		AggroObject aggro;
		MovingGameObject preferredMo = null;	// preferred position object to chase
		
		currentpreferValue = 0; 

		// only choose a target while the control state counter is below its limit
		if ( parent.controlStateCounter < 60000)
		{
			preferredMo = null;

			for (i = 0; i < aggressors.size(); i++)
			{
				aggro = (AggroObject) aggressors.elementAt(i);
				
				// keep the aggressor with the highest prefer value
				preferValue = getPreferValue(aggro);
				// The strict comparison against a start of 0 means aggressors scoring 0 or less
				// are never chosen, and ties keep the earlier entry.
				if (preferValue > currentpreferValue)
				{
					preferredMo = aggro.aggressor;
					currentpreferValue = preferValue;
				}
			}
		}
		
		return preferredMo;
	}
	
	/**
	 * Returns the value of how much an aggromap is preferably targeted by this enemy
	 * @param aggro the AggroObject to be evaluated
	 * @return the preferred value of the AggroObject for chasing
	 */
	public int getPreferValue(AggroObject aggro)
	{
		int preferValue, aggroValue;
		int penaltyOnDistancePriority;
		int penaltyOnSoftAttacking;
		
		aggroValue = aggro.aggroValue;
		
		// this defines how important the position will be that the aggressor of
		// this aggroObject is at

		penaltyOnDistancePriority = Math.max(Game.normalizedTilesize*5 - Game.nm.getCosts(parent.x, parent.y, aggro.aggressor.x, aggro.aggressor.y) * Game.normalizedTilesize / Game.realTilesize, 1);
		// Percent of hit points missing, 0 at full health. maxHitPoints must be nonzero.
		penaltyOnSoftAttacking = 100 - (aggro.aggressor.hitPoints*100 / aggro.aggressor.maxHitPoints);

		// how do the seperate factors influence the decisions depending on the bot's general
		// battleIQ
		preferValue = penaltyOnDistancePriority * (100-parent.battleIQ/2)
					+ penaltyOnSoftAttacking * (parent.battleIQ/2)
					+ (aggroValue/5000 ) * parent.battleIQ;

		return preferValue; 
	}
}
