/*
 * Builds and runs a radial option wheel for one hero. The constructor fills a fixed array of up to
 * seven option codes from the hero's implants, the hero's use slots and the number of heroes.
 * updateOptions is called each frame to animate the wheel opening, closing and rotating.
 * drawOptions places the icons around a circle, and selectOption carries out the chosen slot by
 * setting Game flags or toggling an implant. When subMenu is set, selection, updating and drawing
 * are passed on to it, and it is dropped once its updateOptions returns false.
 */
package com.hg.cyberlords.game;

import com.hg.cyberlords.HG;
import com.hg.cyberlords.conf.Config;
import com.hg.cyberlords.util.Gfx;
import com.hg.cyberlords.util.KeyHandler;
import com.hg.cyberlords.util.Util;
import com.hg.j2me.lcdui.Graphics;

public class HeroOptions {

	public static final int DIRECTION_UP = 0;
	public static final int DIRECTION_DOWN = 1;
	public static final int DIRECTION_LEFT = 2;
	public static final int DIRECTION_RIGHT = 3;
	
	public static final int OPTION_NO_OPTION = 0;
	public static final int OPTION_INVENTORY = 1;
	public static final int OPTION_START_UPLINK = 2;
	public static final int OPTION_START_MINDCONTROL = 3;
	public static final int OPTION_SWITCH_PRIMARY_WEAPON = 4;
	public static final int OPTION_START_SHIELD = 6;
	public static final int OPTION_START_INVISIBILITY = 7;
	public static final int OPTION_START_ATTACKSPEED = 8;
	public static final int OPTION_START_PRECISSION = 9;
	public static final int OPTION_USE_MEDIC = 10;
	public static final int OPTION_USE_MEDIC_RANGE = 11;
	public static final int OPTION_USE_SENTRY = 12;
	public static final int OPTION_USE_MINES = 13;
	
	public static final int OPTION_SELECT_ALL = 15;
	
	/**
	 * Each END code equals its START code plus ADD_FOR_DISABLE; for example, 106 is shield 6 plus
	 * 100. The constructor builds these values by addition for implants that are already active.
	 */
	public static final int OPTION_END_UPLINK = 102;
	public static final int OPTION_END_MINDCONTROL = 103;
	public static final int OPTION_END_SHIELD = 106;
	public static final int OPTION_END_INVISIBILITY = 107; 
	public static final int OPTION_END_ATTACKSPEED = 108; 
	public static final int OPTION_END_PRECISSION = 109; 
	
	/**
	 * Holds the slot index into options, not an option code.
	 */
	public int lastSelectedOption;
	public MovingObjectHero hc;
	public HeroOptions subMenu;
	public Object parent;
	public int centerX;
	public int centerY;
	/**
	 * Holds option codes by wheel slot. Only the first numberOfOptions entries are filled; the
	 * rest stay OPTION_NO_OPTION.
	 */
	public int[] options;
	/**
	 * Runs parallel to options and is filled only for consumable slots, so selectOption can reach
	 * the item behind a sentry or mine option.
	 */
	public InventoryItem[] optionsRef;
	/**
	 * Counts from 0 up to maxAnim while opening. The direction is +1 while opening, 0 once fully
	 * open, and -1 while closing.
	 */
	public int optionModeAnim;
	public int optionModeAnimDirection;
	public int currentDistance;
	public int numberOfOptions;
	/**
	 * topItem is the slot currently at the top of the wheel and topItemTarget is where scrolling
	 * stops. topItemSubOffset is progress toward the next slot in thousandths of a slice, and
	 * topItemScrollDirection is -1, 0 or +1.
	 */
	public int topItem;
	public int topItemTarget;
	public int topItemSubOffset;
	public int topItemScrollDirection;
	
	public static final int ADD_FOR_DISABLE = 100;
	
	/**
	 * Holds (image, frame) pairs indexed by 2*code, with -1 pairs for codes that have no icon. For
	 * example, code 15 reads entries 30 and 31, giving image 88, frame 1.
	 */
	public static final int[] imageLookUp = {-1,-1,
		88,0, 86,1, 86,2, 86,3, -1,-1,
		86,16,86,17,86,18,86,19, 89,0,
		89,4,89,2,89,1, -1,-1, 88,1};
	
	public static final int[] offsetLookUp = {0,-1,0,1,-1,0,1,0};
	
	public static final int[] keyLookUp = {2,5,3,4};
	
	public static int scale = Config.SCALE;
	public static final int standard_scale = 2;
	/**
	 * Gives the full wheel radius, 24 pixels at standard scale. With scale 4 it would be 96/2 =
	 * 48.
	 */
	public static int maxDistance = ( 24*scale ) / standard_scale ;
	public static final int maxAnim = 200;
	
	
	public InventoryItem switchToSlotWeapon;
	
	/**
	 * Seven slots cover the most the constructor can add: inventory, two consumables or one weapon
	 * switch, three implants, and select-all.
	 */
	public static final int OPTION_SLOT_MAX_SLOTS = 7;
	
	/**
	 * When parent is another HeroOptions, no options are added and numberOfOptions stays 0.
	 */
	public HeroOptions( MovingObjectHero motherHero, Object parent, int optionX, int optionY ){
		
		hc = motherHero;
		this.parent = parent;
		subMenu = null;
		
		centerX = hc.x + optionX;
		// Raises the wheel center by half the hero sprite's height.
		centerY = hc.y + optionY - Gfx.getImageHeight( hc.animImage) / 2;
		
		options = new int[OPTION_SLOT_MAX_SLOTS];
		optionsRef = new InventoryItem[OPTION_SLOT_MAX_SLOTS];
		optionModeAnim=0;
		optionModeAnimDirection=1;
		numberOfOptions = 0;
		
		topItem = 0;
		topItemTarget = 0;
		topItemSubOffset = 0;
		topItemScrollDirection = 0;
		
		//clear options
		for ( int i=0; i<OPTION_SLOT_MAX_SLOTS; i++ ){
			options[i] = OPTION_NO_OPTION;
		}
		
		// A value of -1 means the implant slot yields no option.
		int option1=-1, option2=-1, option3=-1;
		
		if ( hc.implants[0] != null ){
			switch ( hc.implants[0].category ){
			case 1:
				option1 = OPTION_START_UPLINK;
			break;
			case 2:
				option1 = OPTION_START_MINDCONTROL;
			break;
			default:
			}
		}
		if ( hc.implants[1] != null ){
			int option = -1;
			switch ( hc.implants[1].category ){
				case 12:
					option = OPTION_START_INVISIBILITY;
				break;
				case 11:
					option = OPTION_START_SHIELD;
				break;
			}
			// An implant that is already active gets +100. For example, an active shield becomes
			// 106, which is drawn with the disable marker and turned off when selected.
			if ( hc.implants[1].isActive && option >= 0 ) {
				option+= ADD_FOR_DISABLE;
			} 
			option2 = option;
		}
		if ( hc.implants[2] != null ){
			int option = -1;
			switch ( hc.implants[2].category ){
				case 22:
					option = OPTION_START_PRECISSION;
				break;
				case 21:
					option = OPTION_START_ATTACKSPEED;
				break;
			}
			if ( hc.implants[2].isActive && option >= 0 ) {
				option+= ADD_FOR_DISABLE;
			} 
			option3 = option;
		}
		
		//the inventory option is only relevant when the menu belongs to the hero that belongs to the hud.
		if ( ! (parent instanceof HeroOptions) ){
			options[ numberOfOptions ] = OPTION_INVENTORY;
			numberOfOptions++;
		}
		
		if ( ! ( parent instanceof HeroOptions ) ){
			
			int[] consumables = new int[2];
			InventoryItem[] cRef = new InventoryItem[2];
			int numberOfSpecials = 0;
			int numberOfWeapons = 0;
			
			// Use-slot items with a category below 50 count as weapons; those at 50 or above are
			// consumable specials.
			for ( int i=0; i<2; i++ ){
				consumables[i] = -1;
				if ( hc.useSlots[ i ] != null ){
					if ( hc.useSlots[ i ].category < 50 ){
						numberOfWeapons++;
					}
					if ( hc.useSlots[ i ].category >= 50 ){
						numberOfSpecials++;
						consumables[i] = hc.useSlots[ i ].category;
						cRef[i] = hc.useSlots[ i ];
					}
				}
				
			}
			// If any slot holds a special, the weapon switch is not offered, even when the other
			// hand holds a weapon.
			if ( numberOfSpecials > 0 ){ //special items take the place of the weapon switch
				boolean added = false;
				for ( int i=0; i<2; i++ ){
					if ( consumables[i] >= 0 ){
						added = false;
						switch ( consumables[i]){
						case 50:
							//depending on the item id, a specific option is added
							switch ( cRef[i].id ){
							case 1000:
								options[ numberOfOptions ] = OPTION_USE_MEDIC;
							break;
							case 1050:
								options[ numberOfOptions ] = OPTION_USE_MEDIC_RANGE;
							break;
							}
							added = true;
						break;
						case 100:
							options[ numberOfOptions ] = OPTION_USE_SENTRY;
							added = true;
						break;
						case 101:
							options[ numberOfOptions ] = OPTION_USE_MINES;
							added = true;
						break;
						}
						if ( added ){
							//set reference
							optionsRef[ numberOfOptions ] = cRef[ i ];
							numberOfOptions++;
							consumables[i] = -1;
						}
					}
				}
			} else if ( numberOfWeapons == 2 ){
				//only if there is no special item, but 2 hands.
				options[ numberOfOptions ] = OPTION_SWITCH_PRIMARY_WEAPON;
				numberOfOptions++;
				// activeHand is 0 or 1, so 1 - activeHand selects the other hand's item, whose
				// icon is drawn over the switch option.
				switchToSlotWeapon = hc.useSlots[ 1 - hc.activeHand ];
			}
						
			
			
			
			if ( option1 >= 0 ){
				options[ numberOfOptions ] = option1;
				numberOfOptions++;
			}
			if ( option2 >= 0 ){
				options[ numberOfOptions ] = option2;
				numberOfOptions++;
			}
			if ( option3 >= 0 ){
				options[ numberOfOptions ] = option3;
				numberOfOptions++;
			}
			
			// Select-all is offered only when more than one hero is active.
			if ( Game.hcr.numberOfHeroes > 1 ){
				options[ numberOfOptions ] = OPTION_SELECT_ALL;
				numberOfOptions++;
			}
			
		}
	}
	
	/**
	 * Only sets the target; updateOptions does the actual rotation. With 4 options and topItem 0,
	 * the target is (0-1+4)%4 = 3. Because the target is computed from topItem, repeated presses
	 * during a scroll do not move it more than one step.
	 */
	public void moveLeft(){
		if ( numberOfOptions > 1 ){
			topItemTarget = ( topItem - 1 + numberOfOptions ) % numberOfOptions;
			topItemScrollDirection = -1;
		}
	}
	
	public void moveRight(){
		if ( numberOfOptions > 1 ){
			topItemTarget = ( topItem + 1 ) % numberOfOptions;
			topItemScrollDirection = +1;
		}
	}
	
	/**
	 * Rounds a scroll in progress to the nearest slot. With direction +1 and a sub-offset of 600,
	 * which is past 500, the next slot is chosen.
	 */
	public void acceptTopItem(){
		int item = topItem;
		if ( topItemScrollDirection == 1 && topItemSubOffset > 1000 / 2 ){ // past halfway to the next item
			item++;
			item %= numberOfOptions;
		}
		if ( topItemScrollDirection == -1 && topItemSubOffset < -1000 / 2 ){ // past halfway to the previous item
			item = ( item + numberOfOptions - 1 ) % numberOfOptions;
		}
		selectOption( item );
 	}
	
	/**
	 * The option parameter is a slot index. The hero-side state and Game flags it sets are read by
	 * other game code to start targeting or creation.
	 */
	public void selectOption( int option ){

		if ( subMenu == null ){
			//select the option
			
			lastSelectedOption = option;
			
			if ( options[lastSelectedOption] != OPTION_NO_OPTION ){
				if ( options[lastSelectedOption] >= ADD_FOR_DISABLE ){
					//this means this option can be disabled, so let's disable the option.
					options[lastSelectedOption] -= ADD_FOR_DISABLE;
					switchOption( lastSelectedOption, false );
					Game.cursorIngameMode = true;
					Game.optionMode = false;
				} else {
				
					Game.optionMode = false; //close the options menu before running the option
					switch ( options[lastSelectedOption] ){
					case OPTION_INVENTORY:
						//start character inventory
						Game.hcr.startCharacterInventoryScreen();
					break;
					case OPTION_START_UPLINK:
						Game.cursorTargetSelectMode = true;
						Game.cursorTargetKind = 2;
					break;
					case OPTION_START_MINDCONTROL:
						Game.cursorTargetSelectMode = true;
						Game.cursorTargetKind = 1;
					break;
					case OPTION_START_SHIELD:
					case OPTION_START_INVISIBILITY:
					case OPTION_START_ATTACKSPEED:
					case OPTION_START_PRECISSION:
						//is this the invisibility implant?
						if ( options[lastSelectedOption] == OPTION_START_INVISIBILITY ){
							// Sets the invisibility duration from the hero's status level. For
							// example, level 2 gives 3000 + 2000 = 5000.
							hc.maxInvisibility = 3000 + hc.heroStatusLevel[1] * 1000 ;
							hc.currentInvisibility = hc.maxInvisibility;
							Game.cursorIngameMode = true;
						}
						switchOption( lastSelectedOption, true );
						Game.cursorIngameMode = true;
					break;
					case OPTION_SWITCH_PRIMARY_WEAPON:
						hc.activeHand = 1 - hc.activeHand;
						hc.switchToRegularWeapon();
						Game.cursorIngameMode = true;
					break;
					case OPTION_USE_MEDIC:
						Game.cursorTargetSelectMode = true;
						Game.cursorTargetKind = 3;
					break;
					case OPTION_USE_MEDIC_RANGE:
						Game.cursorTargetSelectMode = true;
						Game.cursorTargetKind = 3;
					break;
					case OPTION_USE_SENTRY:
						// This relies on the constructor having stored the special item in
						// optionsRef at this same slot.
						InventoryItemSpecial special = (InventoryItemSpecial ) optionsRef [ lastSelectedOption ] ;
						hc.targetCreation = new GameObjectSentry( 0,0,special.id, this.hc );
						Game.cursorTargetSelectMode = true;
						Game.cursorTargetKind = -1;
					break;
					case OPTION_USE_MINES:
						special = (InventoryItemSpecial ) optionsRef [ lastSelectedOption ] ;
						hc.targetCreation = new GameObjectMine( 0,0,special.id, this.hc );
						Game.cursorTargetSelectMode = true;
						Game.cursorTargetKind = -1;
					break;
					case OPTION_SELECT_ALL:
						for ( int i=0; i<Game.hcr.numberOfHeroes; i++ ){
							Game.hcr.activeHeroes[i].isSelected = true;
						}
						Game.hcr.lastSelectedSingle = -1;
						Game.optionMode = false;
						Game.cursorIngameMode = true;
					break;
					}
				}
			}
		} else {
			subMenu.selectOption( option );
		}
		// Set on every call, including when selection is passed on to a submenu.
		Game.justKeypressed = 500;
	}
	
	/**
	 * Shield and invisibility map to implant slot 1, attack speed and precision to slot 2, and
	 * other codes toggle nothing. Turning any option off queues tutorial trigger 116 if it has not
	 * been set yet.
	 */
	public void switchOption( int optionSlot, boolean on ){
		

		//switch the implant.
		switch ( options[ optionSlot ] ) {
		case OPTION_START_ATTACKSPEED:
		case OPTION_START_PRECISSION:
			hc.switchImplantStatus( 2, on ) ;
		break;
		case OPTION_START_INVISIBILITY:
		case OPTION_START_SHIELD:
			hc.switchImplantStatus( 1, on ) ;
		break;
		}
		
		if ( !on && ! Game.gtm.getGameTrigger( 116 ) ){
			Game.gtm.addTutorialTriggerToQueue( 116 );
		}
		
	}
	
	public void drawOptions( Graphics g, int shiftX, int shiftY ){
		
		// Splits 512 angle units evenly among the options. With 4 options each slice is 128.
		int circleSlice = 512 / numberOfOptions;
		
		// Opacity follows the radius, so at half of maxDistance the alpha is about 127.
		g.setAlpha( currentDistance * 255 / maxDistance );
		
		//update pointer.
		int w = Gfx.getImageWidth( 87 ); //circle image
		int h = Gfx.getImageHeight( 87 ); //circle image
		Pointer.setPointerBox( Pointer.POINTER_CIRCLE_OPTION_CENTER, centerX - shiftX - currentDistance + w / 2, centerY - shiftY - currentDistance + h / 2 , currentDistance, currentDistance );
		
		
		// The negative angle puts the top slot at angle 0, which is straight up because y
		// subtracts the cosine. With 4 options, topItem 1 and a sub-offset of 500, the angle is
		// -(128+64) = -192.
		int angle = - ( ( topItem * circleSlice )+ ( topItemSubOffset * circleSlice / 1000 ) );
		int slideX, slideY;
		
		// in keyboard mode, draw navigation arrows on both sides of the selection pie
		if ( KeyHandler.getControlMode() == 1 && topItemScrollDirection == 0 && numberOfOptions > 1 ){
			slideX = centerX - shiftX;
			slideY = centerY - shiftY - currentDistance;
			
			final int animID_perfectPiecesSmall = 131;
			
			Gfx.drawImage( g, slideX - Gfx.getImageWidth( imageLookUp[2] ) / 2 - standard_scale * scale / 2 , slideY, animID_perfectPiecesSmall, 0, 10 );
			Gfx.drawImage( g, slideX + Gfx.getImageWidth( imageLookUp[2] ) / 2 + standard_scale * scale / 2 , slideY, animID_perfectPiecesSmall, 1, 6 );
			
		}
		
		
		for ( int i=0; i<numberOfOptions; i++ ){
			// sinLook and cosLook return values scaled by 65536, so dividing by 65536 turns them
			// into pixels at the current radius.
			slideX = centerX - shiftX + ( Util.sinLook( angle ) * currentDistance / 65536 );
			slideY = centerY - shiftY - ( Util.cosLook( angle ) * currentDistance / 65536 );
			
			// For a disable-marked code such as 106, 212 % 100 = 12 reads the shield pair.
			int img = imageLookUp[ (2 * options[i]) % 100 ]; // %100 maps options marked for disabling back to their base entry
			int frm = imageLookUp[ (2 * options[i] + 1) % 100 ];

			//pointer for every option of that wheel
			if ( options[i] != OPTION_NO_OPTION ){
				w = Gfx.getImageWidth( 87 ); //circle image
				h = Gfx.getImageHeight( 87 ); //circle image
				// Each slot gets its own pointer box, numbered from POINTER_CIRCLE_OPTION_BOX_0.
				Pointer.setPointerBox( Pointer.POINTER_CIRCLE_OPTION_BOX_0 + i, slideX - w/2, slideY - h/2, w, h );
			}
			
			Gfx.drawImage(g, slideX, slideY, 87,0,3 );
			if ( options[i] != OPTION_NO_OPTION ){
				Gfx.drawImage(g, slideX, slideY, img,frm,3 );
			}

			if ( options[i] >= ADD_FOR_DISABLE ){
				//if the option can be disabled (instead of just used once), mark it
				Gfx.drawImage(g, slideX, slideY, 88,2,3 );
			}
			if ( options[i] == OPTION_SWITCH_PRIMARY_WEAPON ){
				if ( switchToSlotWeapon != null ){
					Gfx.drawImage(g, slideX, slideY, switchToSlotWeapon.img, switchToSlotWeapon.frm, 3 );
				}
			}
			
			angle+= circleSlice;
		}
		
		if ( subMenu != null ){
			// The submenu is drawn after this wheel, so it appears on top.
			subMenu.drawOptions( g, shiftX, shiftY );
		}
		
		// Resets alpha so later drawing is not faded.
		g.setAlpha( 255 );
		
	}
	
	
	/**
	 * Returns false once the closing animation reaches 0, and the caller should then drop this
	 * menu, as done for subMenu here. While a submenu exists, this menu's animation and scrolling
	 * stay frozen.
	 */
	public boolean updateOptions(){
		boolean active = true;
		if ( subMenu != null ){
			if ( ! subMenu.updateOptions() ){
				subMenu = null;
			}
		} else {
			// Because a direction of 0 adds nothing, a fully opened wheel stays still.
			optionModeAnim += HG.CURRENT_DELAY * optionModeAnimDirection;

			//catch values that range off
			if ( optionModeAnimDirection == 1 && optionModeAnim >= maxAnim ){
				optionModeAnim = maxAnim;
				optionModeAnimDirection = 0; //don't move anymore
			}
			if ( optionModeAnimDirection == -1 && optionModeAnim <= 0 ){
				optionModeAnim = 0;
				active = false; //means we set ourselves as inactive
			}

			//set the current distance
			currentDistance = ( optionModeAnim * maxDistance ) / maxAnim;
			
			if ( topItemScrollDirection != 0 ){
				// Advancing 5 per delay unit means one slice takes 1000/5 = 200 units of
				// accumulated delay. Any excess past 1000 carries into the next slice.
				topItemSubOffset += ( topItemScrollDirection * HG.CURRENT_DELAY * 5 ); // 1000 is one full slice
				// check if we need to switch the top item
				if ( topItemSubOffset > 1000 ){
					topItemSubOffset -= 1000;
					topItem += 1;
					topItem %= numberOfOptions;
					// The offset is cleared when the target is reached, so the wheel stops exactly
					// on a slot.
					if ( topItem == topItemTarget ){
						topItemScrollDirection = 0;
						topItemSubOffset = 0;
					}
				}
				if ( topItemSubOffset < -1000 ){
					topItemSubOffset += 1000;
					topItem--;
					topItem = ( topItem + numberOfOptions ) % numberOfOptions;
					if ( topItem == topItemTarget ){ //stop once the target item is on top
						topItemScrollDirection = 0;
						topItemSubOffset = 0;
					}
				}
			}
			
			
		}
		return active;
	}
	
	public void closeAllMenus(){
		// Starts the closing animation here and in every nested submenu.
		optionModeAnimDirection = -1;
		//close all submenus
		if ( subMenu != null ){
			subMenu.closeAllMenus();
		}
	}
	
	/**
	 * Only the innermost open menu starts closing; the menus above it stay open.
	 */
	public void closeActiveMenu(){
		// close the menu showing
		if ( subMenu != null ){
			//call the submenu
			subMenu.closeActiveMenu();
		} else {
			//no submenu is open, so close this menu
			optionModeAnimDirection = -1;
		}
	}
	
	
}
