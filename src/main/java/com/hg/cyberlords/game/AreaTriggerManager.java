package com.hg.cyberlords.game;

import com.hg.cyberlords.util.KeyHandler;
import com.hg.cyberlords.util.Language;

public class AreaTriggerManager 
{
	public static final int MAX_AREA_TRIGGERS = 7;
	
	public AreaTrigger areas[];
	
	public AreaTriggerManager(int level) 
	{
		areas = new AreaTrigger[MAX_AREA_TRIGGERS];
	} 
	
	public void addArea(int count, int startX, int startY, int endX, int endY)
	{
		// count is both the array index and part of the fired-flag ID, so it must be 0 to 6.
		areas[count] = new AreaTrigger(startX, startY, endX, endY, count);
	}
	
	public void run(HeroCharacterRoster hcr)
	{
		boolean foundOne = false;
		int containedHeroes;
		
		for (int i = 0; i < MAX_AREA_TRIGGERS; i++)
		{
			if (areas[i] != null && areas[i].event != null)
			{
				// process areas
				if (areas[i].active)
				{
					containedHeroes = 0;
					for (int j = 0; j < hcr.numberOfHeroes; j++)
					{
						if (areas[i].isHit(hcr.activeHeroes[j].x, hcr.activeHeroes[j].y))
						{
							containedHeroes++;
						}
					}

					// if no hero is in the trigger, it can be triggered again
					if (containedHeroes == 0)
					{
						// Re-arms only after every hero has left, so the event fires once per
						// entry rather than every frame.
						areas[i].reset = true;
					}
					
					// if enough heroes are in the trigger and it has not been 
					// triggered lately by this set of heroes
					if (containedHeroes >= areas[i].requiredMinPeople &&
							areas[i].reset
							&&
							(areas[i].requiredMinPeople != AreaTrigger.FULL_GROUP ||
							containedHeroes >= Game.hcr.numberOfHeroes))
					{
						// the first time this trigger will be triggered it will never 
						// be triggered again if it is not repeatable
						if (!areas[i].repeatable)
						{
							// The flag is set before the event runs, so a non-repeatable trigger
							// stays disabled once setEventForArea runs again.
							Game.gtm.setGameTrigger(GameTriggerManager.TRIGGER_AREA + i + MAX_AREA_TRIGGERS*Game.area);
						}
						areas[i].event.run();
						areas[i].reset = false;
					}
				
					if (KeyHandler.getControlMode() == 1)
					{
						foundOne |= checkAreaHit(i, Game.selectorX, Game.selectorY);
					}
				}
			}
		}
		
		// Hover state is cleared only when no move area is under the selector, so the destination
		// name is shown once per hover.
		if (KeyHandler.getControlMode() == 1 && !foundOne)
		{
			Game.lastHooveredArea = -1;
		}
	}
	
	public boolean checkAreaHit(int index, int selectorX, int selectorY)
	{
		boolean result = false;
		
		if ( areas[index].isHit(
				selectorX + Game.cameraX,
				selectorY + Game.cameraY))
		{
			if (areas[index].hasMoveEvent)
			{
				// The destination message appears only for a newly hovered area while
				// the selector is at selectorSpeedMin.
				if (Game.lastHooveredArea != index
						&& Game.selectorSpeed == Game.selectorSpeedMin)
				{
					Game.lastHooveredArea = index;
					Game.mm.createNewMessage(0);
					Game.mm.addTxt(Language.get(areas[index].moveDestination + 43), 
							2, 1500);
					Game.mm.finishNewMessage();
				}
				result = true;
			}
		}
		
		return result;
	}
	
	/**
	 * Unlike run, this also checks areas without an event. Only areas with a move event count as a
	 * hit.
	 */
	public boolean checkAllAreaTriggers(int selectorX, int selectorY, boolean clearLastHooverdArea)
	{
		boolean anyHit = false;
		
		if (clearLastHooverdArea)
		{
			Game.lastHooveredArea = -1;
		}
		
		for (int i = 0; i < MAX_AREA_TRIGGERS; i++)
		{
			if (areas[i] != null)
			{
				anyHit |= checkAreaHit(i, selectorX, selectorY);
			}
		}
		
		return anyHit;
	}
}
