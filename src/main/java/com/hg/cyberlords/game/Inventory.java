/*
 * Keeps a list of inventory items sorted by sortOrder, merging, splitting and removing stacks
 * while keeping a running cash total in step. Every insertion goes through addItem: createItemByID
 * builds items from an id, and transferItems and clone push items through addItem; the consume
 * methods walk the list from the end, draining matching stacks. When the parent is a
 * HeroCharacterRoster, additions also queue tutorial triggers and achievement parts through Game's
 * static managers. The rest shows the items as a scrolling strip: prepareDraw and updateDraw set
 * the axis and window size, run eases the selector toward a target each frame, and draw renders
 * the visible slice.
 */
package com.hg.cyberlords.game;

import com.hg.cyberlords.HG;
import com.hg.cyberlords.conf.Config;
import com.hg.cyberlords.util.Gfx;
import com.hg.cyberlords.util.KeyHandler;
import com.hg.cyberlords.util.Util;
import com.hg.j2me.lcdui.Graphics;

import java.util.Vector;

public class Inventory {

	
	public static final int standard_scale = 2;
	public static final int scale = Config.SCALE;
	
	/**
	 * Width or height of one item slot in pixels; at scale 2 this is 2 * 20 / 2 = 20.
	 */
	public static final int fieldSize = scale * 20 / standard_scale;
	/**
	 * Always zero, so every arrowSize term adds nothing and the `arrowSize > 0` fill blocks in
	 * draw are skipped.
	 */
	public static final int arrowSize = scale * 0 / standard_scale;

	/**
	 * Pixel offset of the selector inside the visible window, measured along the layout axis.
	 */
	public int selectorPosition = 0;
	/**
	 * Pixel scroll of the strip; selectorOffset + selectorPosition is the selector's position
	 * along the whole item list.
	 */
	public int selectorOffset = 0;
	/**
	 * Index of the slot under the selector, recomputed at the end of run.
	 */
	public int selectedItem = 0;

	/**
	 * Holds InventoryItem entries that addItem keeps in descending sortOrder, with stacks of one
	 * id kept next to each other.
	 */
	public Vector items= new Vector();

	public int requiredTotalSize;
	public int requiredItemSize;

	/**
	 * Kept up to date by addItem, consumeItem and transferItems rather than summed from the list.
	 */
	public int totalCash = 0;

	/**
	 * Both flags are read only by transferItems to decide which source items this inventory
	 * accepts.
	 */
	public boolean mayContainKnowledge;
	public boolean mayContainItems;
	
	/**
	 * Tutorial triggers and implant achievements fire only when this is a HeroCharacterRoster.
	 */
	public Object parent;

	public Inventory( boolean mayContainItems, boolean mayContainKnowledge , Object parent){
		this.mayContainKnowledge = mayContainKnowledge;
		this.mayContainItems = mayContainItems;
		this.parent= parent;
	}

	/**
	 * Transfers everything that is in the given args Inventory <b><i>sourceInventory</i></b> into this Inventory
	 * @param sourceInventory the inventory that the data should be taken out off
	 */
	public void transferItems( Inventory sourceInventory ) {
		// Items that are moved are removed from the source, and idx is decremented so the element
		// that slides into the freed slot is not skipped; items neither flag accepts stay in the
		// source.
		for (int idx= 0 ; idx<sourceInventory.items.size() ; idx++)  {
			InventoryItem item= (InventoryItem)sourceInventory.items.elementAt(idx);
			
			// A knowledge item is only added if it is not already present in full, but it is
			// removed from the source either way.
			if (item.isKnowledge && mayContainKnowledge ) { // Is knowledge
				if( !hasItem( item ) ){
					addItem(item);
				}
				sourceInventory.items.removeElement( item );
				idx--;
			}
			// The two conditions exclude each other on isKnowledge, so one item is never handled
			// by both branches.
			if (!item.isKnowledge && mayContainItems ) { // Is no knowledge
				// addItem leaves the last chunk of a split stack in item.stackSize, so the amount is kept
				int stackSize = item.stackSize;
				addItem( item );
				// We need to adjust the sourceInventory cash counter, as soon as we remove a cash item...
				if(item instanceof InventoryItemCash){
					sourceInventory.totalCash-=stackSize;
				}
				
				sourceInventory.items.removeElement( item );
				idx--;
			}
		}
	}

	/**
	 * Creates one clone of this Inventory and returns it.
	 * 
	 * @return A clone of this Inventory
	 */
	public Inventory clone() {
		// The copy's parent is this inventory, not this inventory's parent, so the
		// HeroCharacterRoster triggers in addItem do not fire while it is filled.
		Inventory newInv= new Inventory( mayContainItems, mayContainKnowledge,this );
		
		for( int i= 0 ; i< items.size() ; i++ )
		{
			// Going through addItem with merging recomputes totalCash and may combine clones that
			// share an id into fewer stacks.
			newInv.addItem( ( ( InventoryItem ) items.elementAt(i) ).clone() );
		}
		
		
		return newInv;
	}
	
	
	
	
	
	
	
	/**
	 * Scans each design table in turn; a later match overwrites an earlier one, so if an id
	 * appears in two tables the last table checked wins. Returns null when nothing matches. Armor
	 * and implants ignore stackSize.
	 */
	public InventoryItem createItemByID(int id, int stackSize) {
		
		InventoryItem newItem= null;
		
		for (int i = 0; i < GameDesignItems.weapons.length; i++) {
			if ( id==GameDesignItems.weapons[i][0] ) {
				newItem= new InventoryItemWeapon(id, stackSize);
			}
		}

		for (int i = 0; i < GameDesignItems.specialItems.length; i++) {
			if ( id==GameDesignItems.specialItems[i][0] ) {
				newItem= new InventoryItemSpecial(id, stackSize);
			}
		}
		for (int i = 0; i < GameDesignItems.ammo.length; i++) {
			if ( id==GameDesignItems.ammo[i][0] ) {
				newItem= new InventoryItemAmmo(id, stackSize);
			}
		}
		for (int i = 0; i < GameDesignItems.questItems.length; i++) {
			if ( id==GameDesignItems.questItems[i][0] ) {
				newItem= new InventoryItemQuest(id, stackSize);
			}
		}
		for (int i = 0; i < GameDesignItems.armor.length; i++) {
			if ( id==GameDesignItems.armor[i][0] ) {
				newItem= new InventoryItemArmor(id);
			}
		}
		for (int i = 0; i < GameDesignImplants.implants.length; i++) {
			if ( id==GameDesignImplants.implants[i][0] ) {
				newItem= new InventoryItemImplants(id);
			}
		}
		// Id 9000 is plain cash that uses the given stackSize.
		if ( id==9000 )
		{
			newItem= new InventoryItemCash(stackSize);
		}
		
		// Ids 9001 to 9500 carry the amount in the id itself and ignore stackSize, e.g. 9250 gives
		// cash of 250.
		if ( id>9000 && id<=9500 )
		{
			newItem= new InventoryItemCash( id-9000 );
		}
		// Ids 4001 to 4500 give ammo of id 4000 whose count is the id minus 4000, e.g. 4030 gives
		// 30 rounds.
		if ( id>4000 && id<=4500 )
		{
			newItem= new InventoryItemAmmo( 4000 , id-4000 );
		}
		

		return newItem;
	}

	public void addItem(InventoryItem item) {
		addItem(item , true);
	}
	
	
	
	public void addItem( InventoryItem item , boolean mergeItem ) {
		// remainder is the amount still to be placed after filling stacks that already exist.
		int remainder= item.stackSize;
		
		boolean isCash = item instanceof InventoryItemCash;
		if( isCash ) {
			// The whole incoming amount is counted here, before any merging or splitting.
			totalCash+= remainder;
		}

		int insertIndex =-1;
		int usedAtIndex =-1;
		for (int i= 0 ; i < items.size() ; i++ ) {
			InventoryItem ii= (InventoryItem)items.elementAt(i);
			
			if( ii.id == item.id && mergeItem ) {
				// Prioritize alread stacked entries
				if( ii.stackSize <= ii.maxStackSize ) {
					// Fills an existing stack only up to its limit; a full stack adds 0 but still
					// marks usedAtIndex, so new chunks go right after the last matching entry.
					int toAdd= Math.min( ii.maxStackSize - ii.stackSize , remainder );
					ii.stackSize+= toAdd;
					remainder-= toAdd;
					usedAtIndex= i;
				}

				// Implants are not stackable - they want to be added every time
				if( item instanceof InventoryItemImplants ) {
					// When merging is on and a matching implant entry already exists, this zeroes
					// the remainder, so the loop below inserts no new entry.
					remainder= 0;
				}
			}
			
			// Picks the first entry with a lower sortOrder so the list stays descending, e.g.
			// sortOrders 5,3,1 and a new item of 4 give index 1.
			if( item.sortOrder > ii.sortOrder && usedAtIndex < 0 && insertIndex < 0 ) { // Let's not insert, when we have a usedAtIndex
				insertIndex= i;
			}
		}

		// A matching stack takes priority over the sortOrder slot, placing new chunks directly
		// after it.
		if( usedAtIndex >= 0 ) {
			insertIndex= usedAtIndex + 1;
		}
		
		// No lower-sorted entry and no match means the item goes at the end.
		if( insertIndex == -1 ) {
			insertIndex= items.size();
		}
		
		// Splits what is left into chunks of at most maxStackSize, each inserted as a new object;
		// with a limit of 10 and 25 left this gives 10, 10 and 5. The passed item is never
		// inserted itself.
		while( remainder > 0 ) {
			int thisAdd = Math.min( item.maxStackSize , remainder );
			// Overwrites the caller's item.stackSize on each pass, so it ends holding the last
			// chunk.
			item.stackSize= thisAdd;
			remainder -= thisAdd;
		
			// Only the subclasses listed below create an entry; armor and implants are built
			// without the chunk amount.
			if (item instanceof InventoryItemArmor) {
				InventoryItemArmor armor= new InventoryItemArmor(item.id);
				items.insertElementAt(armor, insertIndex );
			}
			if (item instanceof InventoryItemWeapon) {
				InventoryItemWeapon weapon= new InventoryItemWeapon(item.id, thisAdd);
				items.insertElementAt(weapon, insertIndex);
			}
			if (item instanceof InventoryItemSpecial) {
				InventoryItemSpecial special= new InventoryItemSpecial(item.id, thisAdd);
				items.insertElementAt(special, insertIndex );
			}
			if( isCash ) {
				InventoryItemCash cash= new InventoryItemCash(thisAdd);
				items.insertElementAt(cash, insertIndex );
				//add cash to total sum - done above...
			}
			if (item instanceof InventoryItemQuest) {
				InventoryItemQuest quest= new InventoryItemQuest(item.id, thisAdd);
				items.insertElementAt(quest, insertIndex );
			}
			if (item instanceof InventoryItemAmmo) {
				InventoryItemAmmo ammo= new InventoryItemAmmo(item.id, thisAdd);
				items.insertElementAt(ammo, insertIndex );
			}
			if (item instanceof InventoryItemImplants ) {
				InventoryItemImplants implants= new InventoryItemImplants(item.id);
				items.insertElementAt(implants, insertIndex );
				// Each listed implant id maps to a tutorial trigger and an upgrade part number for
				// ACHIEVEMENT_ALL_UPGRADES.
				if(Game.gtm!=null && parent instanceof HeroCharacterRoster){
					// Ids not in the switch keep triggerID at -1, and since upgradePart also stays
					// -1 no achievement part is added.
					int triggerID = -1;
					int upgradePart = -1;
					switch( implants.id ) {
					case 10000: triggerID = 121; upgradePart = 0; break;
					case 10002: triggerID = 122; upgradePart = 1; break;
					case 10003: triggerID = 123; upgradePart = 2; break;
					case 10011: triggerID = 124; upgradePart = 3; break;
					case 10012: triggerID = 125; upgradePart = 4; break;
					case 10013: triggerID = 126; upgradePart = 5; break;
					case 10021: triggerID = 127; upgradePart = 6; break;
					case 10022: triggerID = 128; upgradePart = 7; break;
					case 10023: triggerID = 129; upgradePart = 8; break;
					case 10031: triggerID = 130; upgradePart = 9; break;
					case 10032: triggerID = 131; upgradePart = 10; break;
					case 10033: triggerID = 132; upgradePart = 11; break;
				
					}
					Game.gtm.addTutorialTriggerToQueue(triggerID);
					if(upgradePart>=0) {
						Game.ach.add(Achievements.ACHIEVEMENT_ALL_UPGRADES, upgradePart); 
					}
				}
			}
	
			// Moving the index forward keeps the chunks in the order they were made.
			insertIndex++;
		}
		
		// Runs after every add, even one that only topped up an existing stack.
		if(Game.hcr!=null)Game.hcr.updateAmmoAmmount();
		
		
		// check items for triggers
		if(parent instanceof HeroCharacterRoster){
			// The trigger checks below use the passed item's type and category and run even when
			// no new entry was inserted.
			HeroCharacterRoster hcr = (HeroCharacterRoster)parent;
			if(Game.gtm!=null){
				if(item instanceof InventoryItemArmor){
					if(hcr!=null){
						if(!Game.gtm.getGameTrigger(100)&&item.category==0){
							Game.gtm.addTutorialTriggerToQueue(100);
						}
						if(!Game.gtm.getGameTrigger(101)&&item.category==1){
							Game.gtm.addTutorialTriggerToQueue(101);
						}
						if(!Game.gtm.getGameTrigger(102)&&item.category==2){
							Game.gtm.addTutorialTriggerToQueue(102);
						}
					
					}
				
				}
				if(item instanceof InventoryItemWeapon){
					if(!Game.gtm.getGameTrigger(103)&&item.category==0){
						Game.gtm.addTutorialTriggerToQueue(103);
						// Only trigger 103 is also set here; the others are only queued, and each
						// is checked with getGameTrigger first.
						Game.gtm.setGameTrigger(103);
					}
				}
				if(item instanceof InventoryItemImplants){
					if(!Game.gtm.getGameTrigger(106)){
						Game.gtm.addTutorialTriggerToQueue(106);
					}
				}
				if(item instanceof InventoryItemWeapon){
					if(!Game.gtm.getGameTrigger(120) && item.category==10){
						Game.gtm.addTutorialTriggerToQueue(120);
					}
					if(!Game.gtm.getGameTrigger(109) && item.category == 50){
						Game.gtm.addTutorialTriggerToQueue(109);
					}
				}
				
				
				if(item instanceof InventoryItemSpecial){
					if(!Game.gtm.getGameTrigger(108)){
						if(item.category==101){
							Game.gtm.addTutorialTriggerToQueue(108);
						}
					}
					if(!Game.gtm.getGameTrigger(110)){
						if(item.category==100){
							Game.gtm.addTutorialTriggerToQueue(110);
						}
					}
				}
			}
		}
	}
	
	/**
	 * looks if the item exists in this inventory
	 * @param item the items
	 * @return true if full stacksize exists
	 */
	public boolean hasItem( InventoryItem item ){
		// Adds up stackSize over every entry with the same id and succeeds when the total covers
		// the request, e.g. a request of 15 against stacks of 10 and 8 leaves -3 and returns true.
		// A request of zero or less returns true even when the id is absent.
		int requestCount= item.stackSize;
		
		int size= items.size();
		boolean found= true;
		for( int x= size - 1; x >= 0; x-- ) {
			InventoryItem ii= (InventoryItem)items.elementAt(x);
			if( ii.id == item.id ){
				requestCount -= ii.stackSize;
			}
		}
		if( requestCount > 0 ) {
			found= false;
		}
		
		return found;
	}
	
	/**
	 * consumes full stacksize of this item in the inventory ( if the stacksize is smaller it will be removed, but return false )
	 * @param item the item
	 * @return true if the stacksize was available and removed completely
	 */
	public boolean consumeFullItem( InventoryItem item ) {
		
		int requestCount= item.stackSize;
		
		return consumeItem( item , requestCount );
	}

	/**
	 * consumes the item stacksize specified in the item element by element   ( if the stacksize is smaller it will be removed, but return false )
	 * @param item the item
	 * @return true if the amount was available and removed completely
	 */
	public boolean consumeItem( InventoryItem item ) {
		
		int requestCount= item.consume;
		
		return consumeItem( item , requestCount );
	}

	/**
	 * Consumes one of this item from the inventory ( if no item left it will return false )
	 * @param item the item
	 * @return true if remove was sucessfull - false if no item left
	 */
	public boolean consumeOneOfItem( InventoryItem item ) {
		
		int requestCount= 1;
		
		return consumeItem( item , requestCount );
	}
	
	/**
	 * Consumes <b><i>requestCount</i></b> of this item from the inventory ( if not enough or to much it will handle this )
	 * @param item the item
	 * @param requestCount the amount of items
	 * @return true if remove was sucessfull - false if not enough item left
	 */
	public boolean consumeItem( InventoryItem item , int requestCount ) {
		// Funktioniert nur noch, wenn die 'item' und die in 'items' eine andere referenz haben!
		
		if( item instanceof InventoryItemCash ) {
			// Lowers the cash total by the requested amount, not by what is actually found in the
			// list.
			totalCash -= requestCount;
		}
		
		int size= items.size();
		boolean found= true;
		// Walking backward means removeElementAt only shifts entries already visited, and later
		// stacks are drained first: stacks 10 and 10 with a request of 15 remove the last one and
		// leave 5 in the first.
		for( int x= size - 1; x >= 0; x-- ) {
			InventoryItem ii= (InventoryItem)items.elementAt(x);
			if( ii.id == item.id ){
				if( requestCount >= ii.stackSize ){
					requestCount -= ii.stackSize;
					ii.stackSize = 0;
					items.removeElementAt( x );
				}	else {
					ii.stackSize -= requestCount;
					requestCount = 0;
				}
			}
		}
		if( requestCount > 0 ) {
			found= false;
		}

		return found;
	}
	
	/**
	 * Set by prepareDraw: the strip's area in screen coordinates.
	 */
	public int drawingWidth,drawingHeight;
	public int startDrawingX,startDrawingY;
	
	public int startDrawingOffsetX,startDrawingOffsetY;
	/**
	 * Unit step along the layout axis: (1,0) for a horizontal strip, (0,1) for a vertical one.
	 */
	public int xDir,yDir;
	public HeroCharacterScreen drawingParent;
	
	/**
	 * Number of slots visible at once, limited by both the space and the item count; set by
	 * updateDraw.
	 */
	public int numberOfDrawableFields;
	/**
	 * Target position in pixels along the full list that run eases the selector toward.
	 */
	public int selectorGotoPosition;
	
	public void run() {
		// Flick momentum: while the counter runs, the target keeps moving and each step is scaled
		// down by 0.75.
		if( Game.inventoryFlickMoveCounter > 0 ) {
			Game.inventoryFlickMoveCounter--;
			selectorGotoPosition+= Game.inventoryFlickMoveDirection;
			Game.inventoryFlickMoveDirection*= 0.75f;
		}
		
		// moveSpeed is a percentage of the remaining distance covered per frame, derived from the
		// frame delay and capped by Game.
		int moveSpeed= HG.CURRENT_DELAY / 2;
		moveSpeed= Game.capChangeSpeedBasedOnTimeSpan( moveSpeed );
		
		// Stops the visible window from reaching past the last item.
		if( selectorOffset + numberOfDrawableFields * fieldSize > items.size() * fieldSize ) {
			selectorOffset= items.size() * fieldSize - numberOfDrawableFields * fieldSize;
		}
		// Keeps the target between the first slot (0) and the start of the last slot.
		if( selectorGotoPosition < 0 ) {
			selectorGotoPosition= 0;
		}
		if( selectorGotoPosition > ( items.size() - 1 ) * fieldSize ) {
			selectorGotoPosition= ( items.size() - 1 ) * fieldSize;
		}
		
		// Follow down
		if( selectorPosition + selectorOffset < selectorGotoPosition ) {
			// Moves a share of the remaining distance, at least one pixel so it always arrives,
			// e.g. 40 pixels left at moveSpeed 25 gives a step of 10.
			int step= ( selectorGotoPosition - ( selectorPosition + selectorOffset ) ) * moveSpeed / 100;
			if( step == 0 )
				step= 1;
			selectorPosition += step;
			// Once the selector passes the window's centre slot, the overshoot scrolls the list
			// instead; with a 100-pixel window and 20-pixel fields the centre is 40, so a position
			// of 50 adds 10 to the offset and resets the position to 40.
			if( selectorPosition > requiredItemSize / 2 - fieldSize / 2 ) {
				selectorOffset += selectorPosition - ( requiredItemSize / 2 - fieldSize / 2 );
				selectorPosition= requiredItemSize / 2 - fieldSize / 2;
			}
			// At the end of the list the scroll is capped and the excess goes back to the
			// selector, so it can move past the centre to the last slots.
			if( selectorOffset > items.size() * fieldSize - requiredItemSize ) {
				selectorPosition += selectorOffset - ( items.size() * fieldSize - requiredItemSize );
				selectorOffset= items.size() * fieldSize - requiredItemSize;
			}
		}
		
		// Follow up
		if( selectorPosition + selectorOffset > selectorGotoPosition ) {
			// step is negative here because the target lies behind the selector.
			int step= ( selectorGotoPosition - ( selectorPosition + selectorOffset ) ) * moveSpeed / 100;
			if( step == 0 )
				step= -1;
			selectorPosition += step;
			// Mirror of the downward case: going below the centre slot scrolls back, and a
			// negative offset is returned to the selector.
			if( selectorPosition < requiredItemSize / 2 - fieldSize / 2 ) {
				selectorOffset += selectorPosition - ( requiredItemSize / 2 - fieldSize / 2 );
				selectorPosition= requiredItemSize / 2 - fieldSize / 2;
			}
			if( selectorOffset < 0 ) {
				selectorPosition += selectorOffset;
				selectorOffset= 0;
			}
		}
		
		// Rounds to the nearest slot: offset 30 plus position 20 with 20-pixel fields gives (50 +
		// 10) / 20 = 3.
		selectedItem= ( selectorOffset + selectorPosition + fieldSize / 2 ) / fieldSize;
		
	}
	
	/**
	 * Must be called before run and draw, since both read the layout fields set here and in
	 * updateDraw.
	 */
	public void prepareDraw(int x, int y, int w, int h,HeroCharacterScreen drawingParent) {
		this.drawingParent = drawingParent;
		drawingWidth= w;
		drawingHeight= h;
		startDrawingX= x;
		startDrawingY= y;
		startDrawingOffsetX= 0;
		startDrawingOffsetY= 0;
		// A wider than tall area lays the strip out horizontally; otherwise it is vertical.
		if( drawingWidth > drawingHeight ) {
			xDir= 1;
			yDir= 0;
		} else {
			xDir= 0;
			yDir= 1;
		}
		
		// The offsets are reset above so updateDraw can centre the strip again from zero.
		updateDraw();
	}

	public void updateDraw() {
		if( drawingWidth > drawingHeight ) {
			// Example: a width of 130 fits 6 fields of 20; with only 4 items this becomes 4,
			// giving requiredItemSize 80 and a centring offset of (130 - 80) / 2 = 25. It depends
			// on items.size(), so it has to run again when the item count changes.
			numberOfDrawableFields= ( drawingWidth - arrowSize * 2 ) / fieldSize;
			if( numberOfDrawableFields > items.size() ) {
				numberOfDrawableFields= items.size();
			}
			requiredTotalSize= numberOfDrawableFields * fieldSize + arrowSize * 2;
			requiredItemSize= numberOfDrawableFields * fieldSize;
			startDrawingOffsetX= ( drawingWidth - requiredTotalSize ) / 2;
		} else {
			numberOfDrawableFields= ( drawingHeight - arrowSize * 2 ) / fieldSize;
			if( numberOfDrawableFields > items.size() ) {
				numberOfDrawableFields= items.size();
			}
			requiredTotalSize= numberOfDrawableFields * fieldSize + arrowSize * 2;
			requiredItemSize= numberOfDrawableFields * fieldSize;
			startDrawingOffsetY= ( drawingHeight - requiredTotalSize ) / 2;
		}

	}

	public void draw(Graphics g, boolean controlByKey,int[] disabledItems) {

		// cx and cy act as a cursor that moves one field along the axis per item.
		int cx= startDrawingX + startDrawingOffsetX;
		int cy= startDrawingY + startDrawingOffsetY;
		
		// Selector
		if( arrowSize > 0 ) {
			g.setColor( 0xffff00 );
			g.fillRect( cx + 1, cy + 1, fieldSize - xDir * arrowSize - 2, fieldSize - yDir * arrowSize - 2 );
		}
		
		cx+=xDir*arrowSize;
		cy+=yDir*arrowSize;
		
		int offX;
		int offY;
		
		// Clips drawing to the visible window, turns the scroll into a negative offset on the
		// axis, and registers the same rectangle with Pointer under the box id for this
		// orientation.
		if( drawingWidth > drawingHeight ) {
			g.setClip( cx, cy, requiredItemSize, drawingHeight, true );
			offX= -selectorOffset;
			offY= 0;
			Pointer.setPointerBox( Pointer.POINTER_INVENTORY_HORIZONTAL_BOX , cx  , cy   , requiredItemSize, drawingHeight );
		} else {
			g.setClip( cx, cy, drawingWidth, requiredItemSize, true );
			offX= 0;
			offY= -selectorOffset;
			Pointer.setPointerBox( Pointer.POINTER_INVENTORY_VERTICAL_BOX , cx  , cy   , drawingWidth,requiredItemSize  );
		}
		
		for( int x= 0; x < items.size(); x++ ) {
			InventoryItem item= (InventoryItem)items.elementAt(x);
			if( disabledItems != null ) {
				// When given, disabledItems needs an entry for each item; bit 2 chooses frame 1 of
				// image 70, otherwise bit 1 chooses frame 2, and no bit chooses frame 0.
				if( ( disabledItems[x] & 2 ) > 0 ) {
					Gfx.drawImage( g, cx + offX, cy + offY, 70, 1, 20 );
				} else if( ( disabledItems[x] & 1 ) > 0 ) {
					Gfx.drawImage( g, cx + offX, cy + offY, 70, 2, 20 );
				} else {
					Gfx.drawImage( g, cx + offX, cy + offY, 70, 0, 20 );
				}
			}
			
			
			// The item being dragged is drawn by the parent screen instead
			if(drawingParent.itemDragging && drawingParent.draggingItem == HeroCharacterScreen.SELECTION_INVENTORY && drawingParent.draggingPart == x){
				
				// The parent screen draws the dragged item itself, so it gets the object here and
				// the slot is left empty.
				drawingParent.draggingObject = item;
				item = null;
				
				
			}
			if( item != null ) {
				item.draw( g, cx + offX, cy + offY,  fieldSize , fieldSize , false );
			}
			cy+= yDir*fieldSize;
			cx+= xDir*fieldSize;
		}
		
		// bob is a small offset that changes with gameTime and is added to the arrows so they move
		// back and forth.
		int bob=scale*2/standard_scale*Util.sinLook((Game.gameTime/2)%512)/65536;
		
		if( drawingWidth > drawingHeight ) {
			// In the horizontal case cy has not moved, so it is still the strip's top edge. The
			// back arrow shows when the list is scrolled at all; the forward arrow shows when
			// selectorOffset + requiredItemSize is below the full length, e.g. 20 + 80 < 6 * 20.
			if( offX < 0 ) {
				Gfx.drawImage( g, startDrawingX+startDrawingOffsetX+arrowSize+Gfx.getImageWidth(99)+bob, cy + fieldSize / 2  , 99, 0, 3 );
			}
			if( offX - requiredItemSize > -items.size() * fieldSize ) {
				Gfx.drawImage( g, startDrawingX+startDrawingOffsetX+requiredItemSize+arrowSize-Gfx.getImageWidth(99)-bob, cy+fieldSize / 2  , 99, 1, 3 );
			}
			// The key-mode selector marker is drawn at selectorPosition, only when controlByKey is
			// set and the control mode is 1.
			if (controlByKey)
				if(KeyHandler.getControlMode() == 1)
					Gfx.drawImage( g, startDrawingX+startDrawingOffsetX+arrowSize+selectorPosition, cy, 70, 4, 20 );

		} else {
			if( offY < 0 ) {
				Gfx.drawImage( g, cx +fieldSize / 2, startDrawingY+startDrawingOffsetY+arrowSize+bob+Gfx.getImageWidth(100) , 100, 0, 3 );
			}
			if( offY - requiredItemSize > -items.size() * fieldSize ) {
				Gfx.drawImage( g, cx + fieldSize / 2 , startDrawingY+startDrawingOffsetY+arrowSize-Gfx.getImageWidth(100)+requiredItemSize-bob, 100, 1, 3 );
			}
			if (controlByKey) 
				if(KeyHandler.getControlMode() == 1)
					Gfx.drawImage( g, cx, startDrawingY+startDrawingOffsetY+arrowSize+selectorPosition, 70, 4, 20 );
		}
		// Everything after this draws outside the clipped item window.
		g.resetClip();
		
		int sax,say;
		// sax and say point just past the end of the strip, where the closing selector fill would
		// go when arrowSize is positive.
		if( drawingWidth > drawingHeight ) {
			sax= startDrawingX+startDrawingOffsetX+arrowSize+requiredItemSize;
			say=cy;
		} else {
			sax= cx;
			say= startDrawingY+startDrawingOffsetY+arrowSize+requiredItemSize;
		}
		// Selector
		if( arrowSize > 0 ) {
			g.setColor( 0xffff00 );
			g.fillRect( sax + 1, say + 1, fieldSize - xDir * arrowSize - 2, fieldSize - yDir * arrowSize - 2 );
		}

		
	}

	
	
}
