package com.hg.cyberlords.game;

public class AreaTrigger
{
	public static final int FULL_GROUP = -1;
	
	public int startX;
	public int startY;
	public int endX;
	public int endY;
	public int count;
	public boolean active;
	public boolean repeatable;
	public boolean reset;
	public boolean setEvent;
	public int requiredMinPeople;
	public EventQueue event;
	public int moveDestination;
	public boolean hasMoveEvent;
	
	public AreaTrigger(int startX, int startY, int endX, int endY, int count)
	{
		// Tile bounds become inclusive pixel bounds. With a tile size of 16 and endX 3, endX
		// becomes 63.
		this.startX = startX * Game.realTilesize;
		this.startY = startY * Game.realTilesize;
		this.endX = (endX+1) * Game.realTilesize - 1;
		this.endY = (endY+1) * Game.realTilesize - 1;
		this.count = count;
		active = false;
		repeatable = true;
		reset = true;
		setEvent = false;
		requiredMinPeople = 1;
	}
	
	public void setEventForArea(int id, boolean repeatable)
	{
		setEvent = true;
		this.repeatable = repeatable;
		// If several events share the id, the last one wins. If none match, event stays null, and
		// the manager never runs this trigger.
		for (int i = 0; i < GameDesignEvents.events.length; i++)
		{
			if (GameDesignEvents.events[i][0] == id)
			{
				event = new EventQueue(GameDesignEvents.events[i], 1, 
						(startX+endX)/2, (startY+endY)/2, false);
			}
		}
		
		// Per-area "already fired" flag, using MAX_AREA_TRIGGERS slots per area. It must stay in
		// step with the ID set in AreaTriggerManager.run.
		if (Game.gtm.getGameTrigger(GameTriggerManager.TRIGGER_AREA + count + AreaTriggerManager.MAX_AREA_TRIGGERS*Game.area)
				&& !repeatable)
		{
			setActive(false);
		}
		else
		{
			setActive(true);
		}
	}

	public void setEventForArea(int id)
	{
		setEventForArea(id, true);
	}
	
	public void setRequiredPeopleForArea(int nr)
	{
		requiredMinPeople = nr;
	}

	/**
	 * Activates or deactivates the trigger and may put a sign above an event
	 * capable to be entered by the heroes that there is an entering possibility
	 * @param active true, if the trigger shall be active so event can be started
	 */
	public void setActive(boolean active)
	{
		this.active = active;		
		
		if (event != null)
		{
			int dir;

			dir = event.runPrecheck();
			
			hasMoveEvent = false;
			// The precheck flag RESULT_HAS_MOVE marks a move event. The arrow points toward the map
			// edge the area touches, and later checks override earlier ones. An area touching no edge
			// gets no arrow.
			if ((dir & EventQueue.RESULT_HAS_MOVE) > 0 && this.active)
			{
				hasMoveEvent = true;
				moveDestination = event.moveDestination;
				dir = -1;
			
				// try to get possible direction indicator
				if (startX / Game.realTilesize == 0)
				{
					dir = 2;
				}
				
				if (startY / Game.realTilesize == 0)
				{
					dir = 0;
				}

				if (endX / Game.realTilesize == Game.bm.width - 1)
				{
					dir = 3;
				}

				if (endY / Game.realTilesize == Game.bm.height - 1)
				{
					dir = 1;
				}

				if (dir >= 0)
				{
					Game.gom.addNewGroundObject(new GameObjectDirectionArrow((startX+endX)/2, (startY+endY)/2, dir));
				}
			}
		}
	}
	
	/**
	 * The bounds are inclusive, as the constructor builds them, so the whole end tile counts as a
	 * hit.
	 */
	public boolean isHit(int x, int y)
	{
		if (x >= startX && x <= endX)
		{
			if (y >= startY && y <= endY)
			{
				return true;
			}
		}
		
		return false;		
	}
}
