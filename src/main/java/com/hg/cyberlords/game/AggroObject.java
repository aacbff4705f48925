/*
 * Keeps one aggressor's aggro value for AggroManager, capped at MAX_AGGRO.
 */
package com.hg.cyberlords.game;

import com.hg.cyberlords.HG;

public class AggroObject
{
	public MovingGameObject aggressor;
	public int aggroValue;
    
    public AggroObject(MovingGameObject m, int a)
    {
        aggressor = m;
        aggroValue = a;
    }
    
    public void addAggro(int a)
    {
        aggroValue += a;
        if (aggroValue >= AggroManager.MAX_AGGRO)
        {
            aggroValue = AggroManager.MAX_AGGRO;
        }
    }
    
    /**
     * Decays 50 per delay unit, clamping at zero. A true result tells the caller to drop this
     * entry, which also happens whenever the aggressor is dead.
     */
    public boolean releaseAggro()
    {
        aggroValue -= (AggroManager.aggroReleaseValue * HG.CURRENT_DELAY);
        
        if (aggroValue < 0 || aggressor.isDead)
        {
            aggroValue = 0;
        }
        
        return (aggroValue == 0);
    }
}
