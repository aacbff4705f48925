/*
 * Runs either a hero's equipment screen or a merchant's trade screen. On the equipment screen,
 * five body slots sit around a center point beside a scrolling inventory strip, and each slot has
 * an item cell and an implant cell; on the trade screen a 4x3 trade grid replaces the slots. Arrow
 * moves change selectedItem/selectedPart, and run() glides the cursor toward the spot
 * updateGotoXYSelector computes. A first activate() confirms a cell, and updateStatus flags the
 * cells its object can go to. Activating a flagged cell equips directly or opens a Game.mm dialog,
 * and the accept methods then apply equips, implants, upgrades, sales or purchases to the hero the
 * parent roster has selected.
 */
package com.hg.cyberlords.game;

import com.hg.cyberlords.HG;
import com.hg.cyberlords.conf.Config;
import com.hg.cyberlords.sound.Sound;
import com.hg.cyberlords.util.Gfx;
import com.hg.cyberlords.util.KeyHandler;
import com.hg.cyberlords.util.Language;
import com.hg.j2me.lcdui.Graphics;

/**
 * Holds all selection, cursor and layout state of one screen instance. The constructor's
 * isInventory flag picks the equipment layout, otherwise the trade grid, and the rest of the code
 * branches on isInventoryScreen and isTradingScreen.
 */
public class HeroCharacterScreen {

	
	/**
	 * Values 5 to 7 continue after the slot indices 0 to 4, so selectedItem, confirmedItem,
	 * activateItem and draggingItem each hold either a body slot or one of these three areas in
	 * one int.
	 */
	public static final int SELECTION_CHARACTERS = 6;
	public static final int SELECTION_INVENTORY = 5;
	public static final int SELECTION_TRADING = 7;
	
	/**
	 * Item list drawn as the side strip. inventoryStatus keeps one flag word per entry, and the
	 * strip's selectedItem index becomes activatePart when the strip is activated.
	 */
	public Inventory inv;
	
	/**
	 * Midpoint of the free area between the HUD and the inventory strip; slot offsets, guide lines
	 * and the trade grid are placed relative to it.
	 */
	public int centerX;
	public int centerY;
	
	/**
	 * Slot indices. Each slot has part 0 (the held or worn item) and part 1 (the implant), which
	 * is why slotStatus is sized [slots][2].
	 */
	public static final int INVENTORY_SLOT_HEAD = 0;
	public static final int INVENTORY_SLOT_RIGHT_ARM = 1;
	public static final int INVENTORY_SLOT_LEFT_ARM = 2;
	public static final int INVENTORY_SLOT_BODY = 3;
	public static final int INVENTORY_SLOT_LEGS = 4;
	/**
	 * Slot count, used to size slotStatus and to bound the slot loops in drawing and
	 * jumpBackToCenter.
	 */
	public static final int INVENTORY_SLOT_MAX_SLOTS = 5;
	
	/**
	 * The constructor sets RIGHT; the BOTTOM branches in navigation and updateGotoXYSelector apply
	 * only if the field holds 0.
	 */
	public static final int INVENTORY_ORIENTATION_BOTTOM = 0;
	public static final int INVENTORY_ORIENTATION_RIGHT = 1;
	
	public static final boolean USE_GFX_FOR_SLOTS = true;
	
	public static final int standard_scale = 2;
	/**
	 * Read once at class load, so implantPowerSize and the slot position table are fixed from this
	 * value.
	 */
	public static int scale = Config.SCALE;
	/**
	 * Side length of one implant power pip, e.g. 6 at scale 2 and 12 at scale 4.
	 */
	public static final int implantPowerSize = scale*6/standard_scale;
	
	//slot 2 only if arms enabled
	public static final int[] inventorySlotPositions = {
		-30*scale/standard_scale,-24*scale/standard_scale,
		-30*scale/standard_scale, 24*scale/standard_scale,
		 30*scale/standard_scale,-24*scale/standard_scale,
		 0,0,
		 30*scale/standard_scale,24*scale/standard_scale,
	};
	
	//start and end point of each line, scaled by scale/4 when drawn
	public static final int[] inventoryLines = {
		-41, -80, -2,  -80,
		60,  -9,  60,  2,
		26,  2,   60,  2,
		-60, 10,  -60, 2,
		-60, 2,   -26, 2,
		22,  70,  42,  70,
	};
	
	/**
	 * Roster that owns the heroes. activeHeroes[lastSelectedSingle] is the hero the slot reads and
	 * writes go to, and groupInventory pays implant costs and decides affordability.
	 */
	public HeroCharacterRoster parent;
	
	/**
	 * Part indices within a slot: 0 is the upper (item) cell and 1 the lower (implant) cell,
	 * matching the draw offsets.
	 */
	public static final int SELECTED_PART_TOP = 0;
	public static final int SELECTED_PART_BOTTOM = 1;
	
	//implant slot type of each inventory slot
	public static final int[] inventorySlotItems = {
		0,
		2,
		2,
		1,
		3,
	};
	
	/**
	 * Docks an inventory strip 20*scale/2 pixels wide at the right edge and places centerX midway
	 * between the HUD and that strip; e.g. canvas 480, hudWidth 60 and strip 20 give (480+60-20)/2
	 * = 260. A false isInventory turns on trading mode, and activating its grid needs
	 * setTradingInventory to have run first.
	 */
	public HeroCharacterScreen(Inventory linkInv, HeroCharacterRoster parent, boolean isInventory) {
		inv = linkInv;
		this.parent = parent;
		isInventoryScreen = isInventory;
		
		int inventoryWidth  = 20*scale/standard_scale;
		
		if(!isInventory) {
			isTradingScreen = true;
		}
		
		// Starts on the inventory strip; with RIGHT orientation, updateGotoXYSelector puts the
		// target at the right edge, vertical center.
		selectedItem = SELECTION_INVENTORY;
		
		inventoryOrientation = INVENTORY_ORIENTATION_RIGHT;
		
		inv.prepareDraw(Gfx.canvasWidth-inventoryWidth,0,inventoryWidth,Gfx.canvasHeight-Gfx.getImageWidth(135), this);
		
		centerX = (Gfx.canvasWidth+Game.hudWidth-inventoryWidth)/2;
		centerY = Gfx.canvasHeight/2;
		
		// SELECTION_CHARACTERS with part 0 is the resting "nothing confirmed" value, which
		// clearStatus also restores.
		confirmedItem = SELECTION_CHARACTERS;
		confirmedPart = 0;
		
		System.out.println("PART ON CREATE:"+confirmedPart);
		
		itemDragging = false;
		
		// Fresh arrays mean no cell is flagged. inventoryStatus is sized from the current item
		// count, so clearStatus and updateStatus reallocate it after items are added or removed.
		slotStatus = new int[INVENTORY_SLOT_MAX_SLOTS][2];
		inventoryStatus = new int[linkInv.items.size()];
		
		// The cursor is copied from the computed target, so run() has no distance to ease over on
		// the first frame.
		updateGotoXYSelector();
		
		cursorX = gotoCursorX;
		cursorY = gotoCursorY;
		
		// A 4x3 grid gives 12 cells, and the last index, 11, is the rebuy cell. With fieldSize 32
		// the grid starts 64 px left of and 48 px above the center.
		if(isTradingScreen) {
			tradingSlotsX = 4;
			tradingSlotsY = 3;
			tradingSlotRebuy = tradingSlotsX*tradingSlotsY-1;
			
			// Return point for a right move from the character list: trading cell 10.
			lastSelectedItem = SELECTION_TRADING;
			lastSelectedPart = 10;
			
			startTradingX = centerX-tradingSlotsX*Inventory.fieldSize/2;
			startTradingY = centerY-tradingSlotsY*Inventory.fieldSize/2;
		}
		
		if(isInventoryScreen) {
			// Return point on the equipment screen: the body slot's implant cell.
			lastSelectedItem = INVENTORY_SLOT_BODY;
			lastSelectedPart = 1;
			
			// Queues tutorial 115 when its trigger is not yet set and the group inventory holds at
			// least two items.
			if(isInventoryScreen && !Game.gtm.getGameTrigger(115)
				&& (parent.groupInventory.items.size() > 1)
				) {
				//more than one item in the group inventory
				Game.gtm.addTutorialTriggerToQueue(115);
				
			}
		}
		
		// Within this class, only acceptActivate sets this true.
		requestRatemeNotification = false;
	}
	
	/**
	 * Scanline position in thousandths of a pixel; run() moves it and the draw divides it by 1000.
	 */
	public int scanlineY;
	
	/**
	 * Looks up the Trade with the given id in Game.tm.trades. If several match, the last one wins;
	 * if none matches, tradingInventory keeps its previous value before updateInventory is called
	 * on it.
	 */
	public void setTradingInventory(int trId) {
		tradingInventoryID = trId;
		for(int i=0;i<Game.tm.trades.size();i++) {
			Trade matchTrade = ((Trade)Game.tm.trades.elementAt(i));
			
			if(matchTrade.id == trId) {
				tradingInventory = matchTrade;
			}
		}
		tradingInventory.updateInventory();
	}
	
	//status of selection
	public int confirmedItem;
	/**
	 * confirmedItem/confirmedPart are the first-chosen cell, and confirmedObject is the item in it
	 * (null for an empty slot). activateItem/activatePart store the second-chosen cell, so dialog
	 * callbacks can still act on it after activate returns.
	 */
	public int confirmedPart;
	public InventoryItem confirmedObject;
	public int activateItem;
	public int activatePart;
	
	/**
	 * Unequips the slot chosen by the last activation, but only when the confirmed cell is a slot
	 * item cell: the slot's item goes back into inv and the slot is emptied. For the right arm
	 * with heroStatus[6] set, that slot's implant is removed first. Selection is cleared only when
	 * the slot held an item.
	 */
	public void acceptRemove() {
		if(confirmedItem != SELECTION_INVENTORY && confirmedPart == 0) {
			if(confirmedItem == INVENTORY_SLOT_RIGHT_ARM 
				&& parent.activeHeroes[parent.lastSelectedSingle].heroStatus[6]) {
				putKnowledgeItemToSlot(null, activateItem);
			}
			InventoryItem removeFromSlot = getInventoryItemFromSlot(activateItem);
			if(removeFromSlot != null) {
				inv.addItem(removeFromSlot);
				inv.updateDraw();
				putInventoryItemToSlot(null, activateItem);
				clearStatus();
			}
		}
	}
	
	/**
	 * Does nothing, so the confirmed selection and its flags stay as they were.
	 */
	public void rejectActivate() {
	}
	
	/**
	 * Clears the selection, then resets the drag fields on Game.hcr.cScreen, the screen reached
	 * through the global roster rather than through this reference.
	 */
	public void unselectItem() {
		clearStatus();
		
		Game.hcr.cScreen.draggingItem = -1;
		Game.hcr.cScreen.draggingPart = -1;
		Game.hcr.cScreen.itemDragging = false;
	}
	
	/**
	 * Applies the choice made in a dialog. When the activated cell equals the confirmed one, the
	 * installed implant is upgraded. Otherwise the confirmed item or implant is moved to or from
	 * the activated cell, provided that cell is flagged selectable.
	 */
	public void acceptActivate() {
		if(confirmedItem == activateItem && confirmedPart == activatePart) {
			//upgrade the confirmed implant
			if(confirmedObject instanceof InventoryItemImplants) {
				// The cost comes from the current power level: at level 1 it is xpToUpgrade[1]. XP
				// is deducted here without a balance check; showItemInfo lists its confirm options
				// only when the hero has that much XP and the level is below 3.
				InventoryItemImplants upgrade = ((InventoryItemImplants)confirmedObject);
				int slotType = inventorySlotItems[confirmedItem];
				int neededXP = upgrade.xpToUpgrade[parent.activeHeroes[parent.lastSelectedSingle].implantsPowerLevel[slotType]];
				
				parent.activeHeroes[parent.lastSelectedSingle].xp -= neededXP;
				parent.activeHeroes[parent.lastSelectedSingle].implantsPowerLevel[slotType]++;
				parent.activeHeroes[parent.lastSelectedSingle].update();
				
				requestRatemeNotification = true;
				
				// Reaching level 3 grants the slot achievement and withdraws the rating request
				// for this upgrade.
				if(parent.activeHeroes[parent.lastSelectedSingle].implantsPowerLevel[slotType] == 3) {
					Game.ach.add(Achievements.ACHIEVEMENT_SLOT_FULL, 1);
					requestRatemeNotification = false;
				}
				
				// Checks all four implant slot types; any type below 3 blocks the all-slots
				// achievement.
				boolean allMaxed = true;
				for(int i=0;i<4;i++) {
					if(parent.activeHeroes[parent.lastSelectedSingle].implantsPowerLevel[i] < 3) {
						allMaxed = false;
					}
				}
				if(allMaxed) {
					Game.ach.add(Achievements.ACHIEVEMENT_ALL_SLOTS_FULL, 1);
					requestRatemeNotification = false;
				}
				
				Sound.queueSound(32);
			}
		} else {
			
			// Does nothing unless updateStatus flagged the target; an unflagged target only plays
			// the sound below.
			if(getStatus(activateItem, activatePart, SLOT_FLAG_SELECTABLE)) {
				if(activateItem == SELECTION_INVENTORY) {
					
					// The target is an inventory entry while a slot cell is confirmed.
					InventoryItem activateObject = (InventoryItem)inv.items.elementAt(activatePart);
					if(!activateObject.isKnowledge) {
					
						// With heroStatus[6] set, the right arm cannot be swapped, and message 570
						// is shown instead.
						if(confirmedItem == INVENTORY_SLOT_RIGHT_ARM
							&& parent.activeHeroes[parent.lastSelectedSingle].heroStatus[6]) {
							Game.mm.createNewMessage(1);
							Game.mm.addTxt(Language.get(570),2);
							Game.mm.addOption(this,0);
							Game.mm.finishNewMessage();
						} else if(confirmedObject != null) {
							//change with this inventory object
							InventoryItem changeIn = activateObject.clone();
							// Swap: one unit is taken off the inventory stack and equipped as a
							// stack of 1, and the previously equipped object goes back into inv.
							inv.consumeOneOfItem(activateObject);
							changeIn.stackSize = 1;
							putInventoryItemToSlot(changeIn, confirmedItem);
							//must store in inventory
							inv.addItem(confirmedObject);
							inv.updateDraw();
							
							clearStatus();
						}
						
					}
					
					// Knowledge items are implants. The inventory entry itself is kept, and only
					// its costsToImplant cash is taken from the group inventory.
					if(activateObject.isKnowledge) {

						boolean	canEquip = false;
						// Category 23 implants need a regular weapon in the right hand whose
						// category is not 10; otherwise message 571 is shown.
						if(activateObject.category == 23) {
							InventoryItem rightHand = getInventoryItemFromSlot(INVENTORY_SLOT_RIGHT_ARM);
							if(rightHand instanceof InventoryItemWeapon) {
								InventoryItemWeapon weapon = (InventoryItemWeapon)rightHand;
								if(weapon.isRegularWeapon()
									&& weapon.category != 10) {
									canEquip = true;
								}
							}
						} else {
							canEquip = true;
						}
						
						if(canEquip) {
							InventoryItem changeIn = activateObject.clone();
							// Called before installing, so hand items that conflict with the new
							// implant are cleared first.
							effectsOnReplaceImplant(changeIn);
							putKnowledgeItemToSlot(changeIn, confirmedItem);
							
							InventoryItemImplants implant = ((InventoryItemImplants)changeIn);
							parent.groupInventory.consumeFullItem(new InventoryItemCash(implant.costsToImplant));	
						} else {
							Game.mm.createNewMessage(1);
							Game.mm.addTxt(Language.get(571),2);
							Game.mm.addOption(this,0);
							Game.mm.finishNewMessage();
						}
						clearStatus();
						
					}
				} else {
					
					// The target is a slot item cell: the confirmed inventory object is swapped
					// in, and the old slot item goes back to inv. The right-arm heroStatus[6]
					// block applies here as well.
					if(activatePart == 0) {
						
						//change with this inventory objects
						InventoryItem removeFromSlot = getInventoryItemFromSlot(activateItem);
						
						if(activateItem == INVENTORY_SLOT_RIGHT_ARM
							&& parent.activeHeroes[parent.lastSelectedSingle].heroStatus[6]) {
							
							Game.mm.createNewMessage(1);
							Game.mm.addTxt(Language.get(570),2);
							Game.mm.addOption(this,0);
							Game.mm.finishNewMessage();
						} else if(removeFromSlot != null) {
							InventoryItem changeIn = confirmedObject.clone();
							inv.consumeOneOfItem(confirmedObject);
							changeIn.stackSize = 1;
							putInventoryItemToSlot(changeIn, activateItem);
							//must store in inventory
							inv.addItem(removeFromSlot);	
							inv.updateDraw();
							
							clearStatus();
						}
					}
					
					// The target is a slot implant cell. confirmedObject is cast to an implant,
					// with the same category 23 weapon rule and cash deduction as the inventory
					// path.
					if(activatePart == 1) {
						
						boolean canEquip = false;
						if(confirmedObject.category == 23) {
							InventoryItem rightHand = getInventoryItemFromSlot(INVENTORY_SLOT_RIGHT_ARM);
							if(rightHand instanceof InventoryItemWeapon) {
								InventoryItemWeapon weapon = (InventoryItemWeapon)rightHand;
								if(weapon.isRegularWeapon() 
									&& weapon.category != 10) {
									canEquip = true;
								}
							}
						} else {
							canEquip = true;
						}
					
						if(canEquip) {
							System.out.println("IMPLANTED AS NANOGEAR");
							
							InventoryItem changeIn = confirmedObject.clone();
							effectsOnReplaceImplant(changeIn);
							putKnowledgeItemToSlot(changeIn, activateItem);
					
							InventoryItemImplants implant = ((InventoryItemImplants)changeIn);
							parent.groupInventory.consumeFullItem(new InventoryItemCash(implant.costsToImplant));	
							
						} else {
							Game.mm.createNewMessage(1);
							Game.mm.addTxt(Language.get(571),2);
							Game.mm.addOption(this,0);
							Game.mm.finishNewMessage();
						}
						clearStatus();
					}
				}
				
			}
			// Plays for every outcome other than an upgrade, including rejected targets.
			Sound.queueSound(31);
		}
	}
	
	/**
	 * Sells stackSize units of the confirmed item at half the buy price, value*50*count/10000:
	 * value 1000 and 3 units give 15, while value 150 and 1 unit truncates to 0. The sold units
	 * become the trade's rebuyItem, replacing any earlier one. The cash goes into inv and also
	 * counts toward the salesman achievement.
	 */
	public void acceptSell(int stackSize) {
		if(confirmedObject != null) {
			int cash = confirmedObject.value*50*stackSize/10000;
			
			InventoryItem sellItem = confirmedObject.clone();
			sellItem.stackSize = stackSize;
			tradingInventory.rebuyItem = sellItem;
			
			inv.consumeFullItem(sellItem);
			inv.addItem(new InventoryItemCash(cash));
			inv.updateDraw();
			
			Game.ach.add(Achievements.ACHIEVEMENT_SALESMAN, cash);
			
			tradingInventory.updateInventory();
			Sound.queueSound(33);
		}
		clearStatus();
	}
	
	/**
	 * Buys the whole confirmed stack. Normal cells cost value*100*count/10000 (value 1000, 2
	 * units: 20), and the rebuy cell costs half that. Cash is consumed from inv without a balance
	 * check here; showTradeInfo offers buying only when the group inventory can pay.
	 */
	public void acceptBuy(boolean rebuy) {
		if(confirmedObject != null) {
			int cost;
			if(rebuy) {
				cost = confirmedObject.value*50*confirmedObject.stackSize/10000;
			} else {
				cost = confirmedObject.value*100*confirmedObject.stackSize/10000;
			}
			
			InventoryItem buyItem = confirmedObject.clone();
			inv.addItem(buyItem);
			inv.consumeFullItem(new InventoryItemCash(cost));
			inv.updateDraw();
			
			// A normal cell maps through positionInList to the trade's own list position, which
			// gets flag 2; the rebuy cell is emptied instead.
			if(confirmedPart != tradingSlotRebuy) {
				int position = ((Integer)tradingInventory.positionInList.elementAt(confirmedPart)).intValue();
				tradingInventory.setFlag(position, 2);
			} else {
				tradingInventory.rebuyItem = null;
			}
			
			tradingInventory.updateInventory();
			Sound.queueSound(33);
		}
		clearStatus();
	}
	
	/**
	 * Second step of the two-click scheme. The cursor cell becomes the activated cell, with the
	 * strip using inv.selectedItem and the character list using the roster's hero index.
	 * Re-activating the confirmed cell shows information, activating an unflagged cell makes it
	 * the new confirmed cell, and activating a flagged cell equips directly into an empty slot or
	 * opens a change or implant dialog.
	 */
	public void activate() {
		activateItem = selectedItem;
		activatePart = selectedPart;
		
		if(activateItem == SELECTION_INVENTORY) {
			activatePart = inv.selectedItem;
		}
		if(activateItem == SELECTION_CHARACTERS) {
			activatePart = parent.lastSelectedSingle;
		}
		
		if(confirmedItem == activateItem && confirmedPart == activatePart) {
			//second activation of the same selection shows its info
			if(confirmedItem == SELECTION_CHARACTERS) {
				// Hit and energy points are stored in thousandths, so 45000/1000 shows as 45.
				Game.mm.createNewMessage(1);
				Game.mm.addTxt(Language.get(parent.activeHeroes[confirmedPart].name),7);
				Game.mm.addTxt(Language.get(334)+": "
					+parent.activeHeroes[parent.lastSelectedSingle].hitPoints/1000+"/"
					+parent.activeHeroes[parent.lastSelectedSingle].maxHitPoints/1000,5);
				Game.mm.addTxt(Language.get(333)+": "
					+parent.activeHeroes[parent.lastSelectedSingle].energyPoints/1000+"/"
					+parent.activeHeroes[parent.lastSelectedSingle].maxEnergyPoints/1000,5);
				Game.mm.addSmallSpacer();
				Game.mm.addTxt(Language.get(538)+": "+parent.activeHeroes[parent.lastSelectedSingle].xp,5);
				Game.mm.addOption(this,0);
				Game.mm.finishNewMessage();
			} else if(confirmedObject != null) {
				// The inventory screen shows item details with upgrade or remove options; the
				// trading screen shows prices with sell or buy options.
				if(isInventoryScreen) {
					showItemInfo(confirmedObject);
				}
				if(isTradingScreen) {
					showTradeInfo(confirmedObject);
				}
			} else if(confirmedItem < INVENTORY_SLOT_MAX_SLOTS) {
				//help text for an empty slot
				int infoText = -1;
				// Empty slot: each slot/part pair picks its own help text, and both arm implant
				// cells share 611. A pair that matches nothing leaves infoText at -1 and shows no
				// message.
				if(confirmedItem == INVENTORY_SLOT_HEAD && confirmedPart == 0) {
					infoText = 613;
				}
				if(confirmedItem == INVENTORY_SLOT_HEAD && confirmedPart == 1) {
					infoText = 614;
				}
				if(confirmedItem == INVENTORY_SLOT_BODY && confirmedPart == 0) {
					infoText = 608;
				}
				if(confirmedItem == INVENTORY_SLOT_BODY && confirmedPart == 1) {
					infoText = 609;
				}
				if(confirmedItem == INVENTORY_SLOT_RIGHT_ARM && confirmedPart == 0) {
					infoText = 612;
				}
				if((confirmedItem == INVENTORY_SLOT_RIGHT_ARM || confirmedItem == INVENTORY_SLOT_LEFT_ARM) && confirmedPart == 1) {
					infoText = 611;
				}
				if(confirmedItem == INVENTORY_SLOT_LEFT_ARM && confirmedPart == 0) {
					infoText = 610;
				}
				if(confirmedItem == INVENTORY_SLOT_LEGS && confirmedPart == 0) {
					infoText = 615;
				}
				if(confirmedItem == INVENTORY_SLOT_LEGS && confirmedPart == 1) {
					infoText = 616;
				}
				
				if(infoText >= 0) {
					Game.mm.createNewMessage(1);
					Game.mm.addTxt(Language.get(infoText),5);
					Game.mm.addOption(this,0);
					Game.mm.finishNewMessage();
				}
			}
		} else if(!getStatus(activateItem, activatePart, SLOT_FLAG_SELECTABLE)
			&& (activateItem != SELECTION_TRADING || activatePart >= tradingInventory.tradeInventory.items.size())) {
			// Not a flagged target, so this cell becomes the confirmed one. Trading cells are
			// never flagged, so a filled trading cell skips this branch and is confirmed below.
			// Empty trade cells land here, including the rebuy cell when the list has fewer than
			// 12 entries.
			updateStatus(activateItem, activatePart, false);
		} else {
			// A flagged inventory entry for a confirmed slot. A non-implant goes straight in when
			// the slot is empty, or prompts a comparison when it is not; an implant prompts the
			// implant dialog.
			if(activateItem == SELECTION_INVENTORY) {
				InventoryItem activateObject = (InventoryItem)inv.items.elementAt(activatePart);
				if(!activateObject.isKnowledge) {
					if(confirmedObject == null) {
						InventoryItem changeIn = activateObject.clone();
						inv.consumeOneOfItem(activateObject);
						inv.updateDraw();
						changeIn.stackSize = 1;
						putInventoryItemToSlot(changeIn, confirmedItem);
						clearStatus();
					} else {
						askForChange(confirmedObject, activateObject);
					}
				}
				if(activateObject.isKnowledge) {
					askForImplant((InventoryItemImplants)activateObject);
				}
			} else if(activateItem == SELECTION_TRADING) {
				// Trading cells reach here only when they hold an item. setStatus ignores the
				// trading area, so confirming it highlights no cell.
				confirmedObject = (InventoryItem)tradingInventory.tradeInventory.items.elementAt(activatePart);
				updateStatus(activateItem, activatePart, false);
			} else {
				// A flagged slot for a confirmed inventory entry. The item cell equips directly
				// when empty and otherwise asks; the implant cell asks with the confirmed implant.
				if(activatePart == 0) {
					InventoryItem removeFromSlot = getInventoryItemFromSlot(activateItem);
					if(removeFromSlot == null) {
						InventoryItem changeIn = confirmedObject.clone();
						inv.consumeOneOfItem(confirmedObject);
						inv.updateDraw();
						changeIn.stackSize = 1;
						putInventoryItemToSlot(changeIn, activateItem);
						clearStatus();
					} else {
						askForChange(removeFromSlot, confirmedObject);
					}
				}
				if(activatePart == 1) {
					askForImplant((InventoryItemImplants)confirmedObject);
				}
			}
		}
		Sound.queueSound(31);
	}

	/**
	 * Drops all flags and returns to the resting "nothing confirmed" value, reallocating the
	 * status array to the current inventory length.
	 */
	public void clearStatus() {
		slotStatus = new int[INVENTORY_SLOT_MAX_SLOTS][2];
		inventoryStatus = new int[inv.items.size()];
		confirmedItem = SELECTION_CHARACTERS;
		confirmedPart = 0;
		confirmedObject = null;
	}
	
	/**
	 * Makes (item, part) the confirmed cell, wipes all flags, flags each cell the confirmed object
	 * can move to, and finally highlights the confirmed cell. With manual true, a confirmed slot
	 * neither flags inventory entries nor updates confirmedObject, which keeps its previous value.
	 */
	public void updateStatus(int item, int part, boolean manual) {
		
		slotStatus = new int[INVENTORY_SLOT_MAX_SLOTS][2];
		inventoryStatus = new int[inv.items.size()];
		
		confirmedItem = item;
		confirmedPart = part;
		
		// An inventory entry is confirmed, so the slot cells that accept it are flagged. Armor
		// categories 0, 1 and 2 go to head, body and legs. Special items and weapons go to the
		// right arm, and to the left arm only with heroStatus[4]. Implants go to the implant cell
		// of their slot type, with type 2 going to both arms.
		if(item == SELECTION_INVENTORY) {
			confirmedObject = (InventoryItem)inv.items.elementAt(part);
			
			if(confirmedObject instanceof InventoryItemArmor) {
				switch(confirmedObject.category) {
					case 1:
					setStatus(INVENTORY_SLOT_BODY,0,SLOT_FLAG_SELECTABLE, true);
					break;
					case 0:
					setStatus(INVENTORY_SLOT_HEAD,0,SLOT_FLAG_SELECTABLE, true);
					break;
					case 2:
					setStatus(INVENTORY_SLOT_LEGS,0,SLOT_FLAG_SELECTABLE, true);
					break;
				}
			}
			
			if(confirmedObject instanceof InventoryItemSpecial		//Gegenstaende
				|| confirmedObject instanceof InventoryItemWeapon 	//Waffen
			) {
				setStatus(INVENTORY_SLOT_RIGHT_ARM,0,SLOT_FLAG_SELECTABLE, true);
				
				if(parent.lastSelectedSingle >= 0
					&& parent.activeHeroes[parent.lastSelectedSingle].heroStatus[4]) {
					setStatus(INVENTORY_SLOT_LEFT_ARM,0,SLOT_FLAG_SELECTABLE, true);
				}
			}
		
			if(confirmedObject instanceof InventoryItemImplants) {
				InventoryItemImplants implants = ((InventoryItemImplants)confirmedObject);
				switch(implants.slot) {
					case 1:
					setStatus(INVENTORY_SLOT_BODY,1,SLOT_FLAG_SELECTABLE, true);
					break;
					case 0:
					setStatus(INVENTORY_SLOT_HEAD,1,SLOT_FLAG_SELECTABLE, true);
					break;
					case 3:
					setStatus(INVENTORY_SLOT_LEGS,1,SLOT_FLAG_SELECTABLE, true);
					break;
					case 2:
					setStatus(INVENTORY_SLOT_LEFT_ARM,1,SLOT_FLAG_SELECTABLE, true);
					setStatus(INVENTORY_SLOT_RIGHT_ARM,1,SLOT_FLAG_SELECTABLE, true);
					break;
				}
			}
		} else if(item != SELECTION_CHARACTERS) {
			// Trading cell: the list item at that index, or the rebuy item at the last index. With
			// 12 or more list entries, the list item at index 11 is chosen, because its check runs
			// second.
			if(item == SELECTION_TRADING) {
				confirmedObject = null;
				
				if(part == tradingSlotRebuy) {
					confirmedObject = tradingInventory.rebuyItem;
				}
				if(part < tradingInventory.tradeInventory.items.size()) {
					confirmedObject = (InventoryItem)tradingInventory.tradeInventory.items.elementAt(part);
				}
				
			} else {
			
				// Reverse search: a confirmed slot cell flags each inventory entry that could be
				// placed in it, using the same category rules as the inventory branch above.
				if(!manual) {
					//marks all inventory items that fit into the selected slot part
					
					if(part == 0) {
						//top item
						confirmedObject = getInventoryItemFromSlot(item);
						
						for(int i=0;i<inventoryStatus.length;i++) {
							InventoryItem canDropInItem = (InventoryItem)inv.items.elementAt(i);
							
							boolean match = false;
							if(item == INVENTORY_SLOT_BODY
								&& canDropInItem instanceof InventoryItemArmor
								&& canDropInItem.category == 1) {
								match = true;
							}
							if(item == INVENTORY_SLOT_HEAD
								&& canDropInItem instanceof InventoryItemArmor
								&& canDropInItem.category == 0) {
								match = true;
							}
							if(item == INVENTORY_SLOT_LEGS
								&& canDropInItem instanceof InventoryItemArmor
								&& canDropInItem.category == 2) {
								match = true;
							}
							if(item == INVENTORY_SLOT_RIGHT_ARM
								&& (canDropInItem instanceof InventoryItemSpecial || canDropInItem instanceof InventoryItemWeapon)
							) {
								match = true;
							}
							if(	parent.activeHeroes[parent.lastSelectedSingle].heroStatus[4]
								&& item == INVENTORY_SLOT_LEFT_ARM
								&& (canDropInItem instanceof InventoryItemSpecial || canDropInItem instanceof InventoryItemWeapon)
							) {
								match = true;
							}
							
							if(match) {
								setStatus(SELECTION_INVENTORY, i, SLOT_FLAG_SELECTABLE, true);
							}
						}
					}
					
					// Implant cell: confirmedObject is the hero's implant for this slot's type,
					// and both arm slots read type 2. Each inventory implant of that type is
					// flagged.
					if(part == 1) {
						int slotType = inventorySlotItems[confirmedItem];
						confirmedObject = parent.activeHeroes[parent.lastSelectedSingle].implants[slotType];
						
						for(int i=0;i<inventoryStatus.length;i++) {
							
							InventoryItem canDropInItem = (InventoryItem)inv.items.elementAt(i);
							
							if(canDropInItem instanceof InventoryItemImplants) {
								boolean match = false;
								
								InventoryItemImplants implant = ((InventoryItemImplants)canDropInItem);
								
								if(item == INVENTORY_SLOT_BODY
									&& implant.slot == 1) {
									match = true;
								}
								if(item == INVENTORY_SLOT_HEAD
									&& implant.slot == 0) {
									match = true;
								}
								if(item == INVENTORY_SLOT_LEGS
									&& implant.slot == 3) {
									match = true;
								}
								if((item == INVENTORY_SLOT_LEFT_ARM || item == INVENTORY_SLOT_RIGHT_ARM)
									&& implant.slot == 2) {
									match = true;
								}
								
								if(match) {
									setStatus(SELECTION_INVENTORY, i, SLOT_FLAG_SELECTABLE, true);
								}
							}
						}
					}
				}
			}
		}
		
		// Highlights the confirmed cell. For the character list and the trade grid, setStatus
		// ignores this, so those cells get no flag.
		if(confirmedItem != -1 && confirmedPart != -1) {
			setStatus(confirmedItem, confirmedPart, SLOT_FLAG_HIGHLIGHTED, true);
		}
	}
	
	/**
	 * Maps a slot index to the selected hero's equipment: armor[0..2] for head, body and legs,
	 * useSlots[0] for the right arm and useSlots[1] for the left. Indices 5 to 7 return null.
	 */
	public InventoryItem getInventoryItemFromSlot(int item) {
		switch(item) {
			case INVENTORY_SLOT_HEAD:
				return parent.activeHeroes[parent.lastSelectedSingle].armor[0];
			case INVENTORY_SLOT_BODY:
				return parent.activeHeroes[parent.lastSelectedSingle].armor[1];
			case INVENTORY_SLOT_LEFT_ARM:
				return parent.activeHeroes[parent.lastSelectedSingle].useSlots[1];
			case INVENTORY_SLOT_RIGHT_ARM:
				return parent.activeHeroes[parent.lastSelectedSingle].useSlots[0];
			case INVENTORY_SLOT_LEGS:
				return parent.activeHeroes[parent.lastSelectedSingle].armor[2];
		}
		return null;
	}
	
	/**
	 * Writes the item into the mapped equipment field and refreshes armor stats. Head, body and
	 * legs cast to InventoryItemArmor, so callers pass armor that updateStatus matched, or null.
	 * Arm slots also clear the hero's commandTarget, and a non-null item starts the equip
	 * using-state.
	 */
	public void putInventoryItemToSlot(InventoryItem item, int slot) {
		switch(slot) {
			case INVENTORY_SLOT_HEAD:
				parent.activeHeroes[parent.lastSelectedSingle].armor[0] = (InventoryItemArmor)item;
				break;
			case INVENTORY_SLOT_BODY:
				parent.activeHeroes[parent.lastSelectedSingle].armor[1] = (InventoryItemArmor)item;
				break;
			case INVENTORY_SLOT_LEFT_ARM:
				parent.activeHeroes[parent.lastSelectedSingle].useSlots[1] = item;
				parent.activeHeroes[parent.lastSelectedSingle].commandTarget = null;
				break;
			case INVENTORY_SLOT_RIGHT_ARM:
				parent.activeHeroes[parent.lastSelectedSingle].useSlots[0] = item;
				parent.activeHeroes[parent.lastSelectedSingle].commandTarget = null;
				break;
			case INVENTORY_SLOT_LEGS:
				parent.activeHeroes[parent.lastSelectedSingle].armor[2] = (InventoryItemArmor)item;
				break;
		}
		
		parent.activeHeroes[parent.lastSelectedSingle].updateArmorStats(true);
		if(item != null) {
			parent.activeHeroes[parent.lastSelectedSingle].startUsing(MovingGameObject.USING_STATE_EQUIP, null, false);
		}
	}
	
	/**
	 * Implants are stored by slot type through inventorySlotItems, so both arm slots write
	 * implants[2]. A null item removes the implant; a real one also starts the equip state, resets
	 * the implant for this hero and sets game trigger 106.
	 */
	public void putKnowledgeItemToSlot(InventoryItem item, int slot) {
		
		InventoryItemImplants changeMe = ((InventoryItemImplants)item);
		
		parent.activeHeroes[parent.lastSelectedSingle].implants[inventorySlotItems[slot]] = changeMe;
		parent.activeHeroes[parent.lastSelectedSingle].update();
		
		if(item != null) {
			parent.activeHeroes[parent.lastSelectedSingle].startUsing(MovingGameObject.USING_STATE_EQUIP, null, false);
			changeMe.setToDefaultState(parent.activeHeroes[parent.lastSelectedSingle]);
			
			Game.gtm.setGameTrigger(106);
		}
	}
	
	/**
	 * Clears hand items that conflict with a new implant. Categories 1 and 2 free the left hand,
	 * returning its item to the group inventory unless the item's category is 99, in which case it
	 * is discarded. Category 3 clears only a left-hand item of category 99.
	 */
	public void effectsOnReplaceImplant(InventoryItem item) {
		
		InventoryItemImplants change = ((InventoryItemImplants)item);
		
		if(change.category == 1
				|| change.category == 2) {
			
			if(parent.activeHeroes[parent.lastSelectedSingle].useSlots[1] != null) {
				//move it back to the group inventory
				if(parent.activeHeroes[parent.lastSelectedSingle].useSlots[1].category != 99) {
					InventoryItem copyInventoryItem = parent.activeHeroes[parent.lastSelectedSingle].useSlots[1].clone();
					Game.hcr.groupInventory.addItem(copyInventoryItem); 
				}
				parent.activeHeroes[parent.lastSelectedSingle].useSlots[1] = null;
			}
		}
		
		if(change.category == 3
				&& parent.activeHeroes[parent.lastSelectedSingle].useSlots[1] != null) {
			if(parent.activeHeroes[parent.lastSelectedSingle].useSlots[1].category == 99) {
				parent.activeHeroes[parent.lastSelectedSingle].useSlots[1] = null;
			}
		}
	}
	
	/**
	 * Bit flags per cell: SELECTABLE marks a valid target for the confirmed object, and
	 * HIGHLIGHTED marks the confirmed cell itself.
	 */
	public static final int SLOT_FLAG_SELECTABLE = 1;
	public static final int SLOT_FLAG_HIGHLIGHTED = 2;
	
	/**
	 * slotStatus[slot][part] holds the flag bits of each slot cell.
	 */
	public int[][] slotStatus;
	public int[] inventoryStatus; //same length as inventory item length
	
	/**
	 * ORs a flag in or masks it out. The mask 127-flag clears just that bit (127-2 = 125), which
	 * works for flags below 128. The character list and trade grid have no flag storage, so calls
	 * for them do nothing.
	 */
	public void setStatus(int slot, int part, int flag, boolean enable) {
		if(slot == SELECTION_INVENTORY) {
			if(enable) {
				inventoryStatus[part] = inventoryStatus[part]|flag;
			} else {
				inventoryStatus[part] = inventoryStatus[part]&(127-flag);
			}
		} else {
			if(slot == SELECTION_CHARACTERS || slot == SELECTION_TRADING) {
				//no flags for these
			} else {
				if(enable) {
					slotStatus[slot][part] = slotStatus[slot][part]|flag;
				} else { 
					//unset
					slotStatus[slot][part] = slotStatus[slot][part]&(127-flag);
				}
			}
		}
	}
	
	/**
	 * Returns false for the character list and the trade grid. part must be a valid strip index,
	 * or 0/1 for slots.
	 */
	public boolean getStatus(int slot, int part, int flag) {
		if(slot == SELECTION_INVENTORY) {
			return (inventoryStatus[part]&flag) > 0;
		} else {
			if(slot == SELECTION_CHARACTERS || slot == SELECTION_TRADING) {
				return false;
			} else {
				return (slotStatus[slot][part]&flag) > 0;
			}
		}
	}
	
	//dragging status
	public int draggingItem;
	/**
	 * draggingItem/draggingPart name the cell an item is dragged from. While itemDragging is set,
	 * the draw leaves that cell empty and draws draggingObject at the pointer, shifted by
	 * draggingItemOffsetY.
	 */
	public int draggingPart;
	public int draggingItemOffsetY;
	
	public boolean itemDragging;
	
	//cursor stuff
	public int cursorX;
	/**
	 * cursorX/cursorY is the drawn cursor, and gotoCursorX/Y is its target; run() moves the first
	 * toward the second each frame.
	 */
	public int cursorY;
	public int gotoCursorX;
	public int gotoCursorY;
	
	/**
	 * selectedItem/selectedPart is the cursor cell. lastSelectedItem/lastSelectedPart is the cell
	 * to return to when coming back from the character list or the inventory strip.
	 */
	public int selectedItem;
	public int selectedPart;
	public int lastSelectedItem;
	public int inventoryOrientation;
	public int lastSelectedPart;
	//DO ALWAYS:  lastSelectedPart = selectedPart; before changing!
	
	public void updateGotoXYSelector() {
		// Sets the cursor target for the selected cell. Slot cells sit at the center plus the slot
		// offset, moved half a field up for part 0 and half a field down for part 1; at scale 2
		// the head is at (-30,-24). The character list targets the left edge, the strip an edge
		// midpoint, and a trade cell its center (part 6 with 4 columns is column 2, row 1).
		if(selectedItem >= 0 && selectedItem <= 4) {
			gotoCursorX = centerX;
			gotoCursorY = centerY;
			
			gotoCursorX += inventorySlotPositions[selectedItem*2+0];
			gotoCursorY += inventorySlotPositions[selectedItem*2+1];
			
			if(selectedPart == 0) {
				gotoCursorY -= Inventory.fieldSize/2;
			}
			if(selectedPart == 1) {
				gotoCursorY += Inventory.fieldSize/2;
			}
		}
		
		if(selectedItem == SELECTION_CHARACTERS) {
			gotoCursorX = 0;
			gotoCursorY = Gfx.canvasHeight/2;
		}
		
		if(selectedItem == SELECTION_INVENTORY) {
			if(inventoryOrientation == INVENTORY_ORIENTATION_BOTTOM) {
				gotoCursorX = Gfx.canvasWidth/2;
				gotoCursorY = Gfx.canvasHeight;
			}
			if(inventoryOrientation == INVENTORY_ORIENTATION_RIGHT) {
				gotoCursorX = Gfx.canvasWidth;
				gotoCursorY = Gfx.canvasHeight/2;
			}
		}
		
		if(selectedItem == SELECTION_TRADING) {
			gotoCursorX = startTradingX+selectedPart%(tradingSlotsX)*Inventory.fieldSize+Inventory.fieldSize/2;
			gotoCursorY = startTradingY+selectedPart/(tradingSlotsX)*Inventory.fieldSize+Inventory.fieldSize/2;
		}
	}
	
	/**
	 * Set in the constructor as opposites: isInventoryScreen from the flag, and isTradingScreen
	 * when the flag is false.
	 */
	public boolean	isInventoryScreen;
	public boolean	isTradingScreen;
	
	//trading
	public Trade tradingInventory;
	/**
	 * The id last passed to setTradingInventory.
	 */
	public int tradingInventoryID;
	/**
	 * Grid size, set in the constructor only for the trade screen.
	 */
	public int tradingSlotsX;
	public int tradingSlotsY;
	
	/**
	 * Index of the rebuy cell: 4*3-1 = 11.
	 */
	public int tradingSlotRebuy;		//last trading slot
	
	/**
	 * Top-left pixel of the trade grid.
	 */
	public int startTradingX;
	public int startTradingY; 
	
	/**
	 * Raised by an implant upgrade and dropped again when that upgrade earned a slot achievement;
	 * this class only writes it.
	 */
	public boolean requestRatemeNotification;
	
	/**
	 * Per-frame update: advances the inventory strip, eases the cursor and moves the scanline.
	 * Each axis steps capped percent of the remaining distance, and at least one pixel so small
	 * gaps still close: a distance of 7 at 10 percent computes 0 and is raised to 1.
	 */
	public void run() {
		int singleSpeed = 2*HG.CURRENT_DELAY/3;
		int capped = Game.capChangeSpeedBasedOnTimeSpan(singleSpeed);
		
		inv.run();
		
		int deltaGotoX = gotoCursorX-cursorX;
		int deltaCurX = (deltaGotoX*capped)/100;
		
		if(deltaGotoX != 0 && deltaCurX == 0) {
			deltaCurX = deltaGotoX/Math.abs(deltaGotoX);
		}
		cursorX += deltaCurX;
		
		int deltaGotoY = gotoCursorY-cursorY;
		int deltaCurY = (deltaGotoY*capped)/100;
		
		if(deltaGotoY != 0 && deltaCurY == 0) {
			deltaCurY = deltaGotoY/Math.abs(deltaGotoY);
		}
		cursorY += deltaCurY;
		
		// The scanline rises by CURRENT_DELAY*50000*scale/2/1000 thousandths per frame: a delay of
		// 40 at scale 2 gives 2000, i.e. 2 pixels.
		scanlineY -= (HG.CURRENT_DELAY*(50000*scale)/(standard_scale))/1000;
		
		// Once it is more than half a screen above the top, it restarts half a screen below the
		// bottom.
		if(scanlineY < -Gfx.canvasHeight*1000/2) {
			scanlineY = 3*Gfx.canvasHeight*1000/2;
		}
		
		// Clears the selected hero's upgrade hint on each frame while this inventory screen runs.
		if(parent.lastSelectedSingle >= 0 && isInventoryScreen) {
			parent.activeHeroes[parent.lastSelectedSingle].showPossibleUpgrade = false;
		}
	}
	
	/**
	 * Empty cell frame: frame 0 when the cell is usable, frame 3 when it is disabled.
	 */
	public void drawEmptySlot(Graphics g, int x, int y, boolean active) {
		Gfx.drawImage(g,x,y,70,active?0:3,20);
	}
	
	/**
	 * Draws the screen in layers: background tiles, figure, scanline, inventory strip, then the
	 * slots or the trade grid, the cursor marker, and the dragged item last so it stays on top.
	 * Pointer boxes for slot and trade cells are registered here, so touch targets follow the
	 * layout on each frame.
	 */
	public void drawCharacterScreen(Graphics g) {
		int slot,i,j,k,drawX,drawY,slotX,slotY;
		
		// A bottom border row of image 66, then rows of image 65 stacked upward from just above it
		// until they pass the top edge.
		for(i=0;i<Gfx.canvasWidth;i+=Gfx.getImageWidth(66)) {
			Gfx.drawImage(g,i,Gfx.canvasHeight,66,0,36);
		}
		for(i=Gfx.canvasHeight-Gfx.getImageHeight(66)-Gfx.getImageHeight(65);i>=-Gfx.getImageHeight(65);i-=Gfx.getImageHeight(65)) {
			for(j=0;j<Gfx.canvasWidth;j+=Gfx.getImageWidth(65)) {
				Gfx.drawImage(g,j,i,65,0,20);
			}
		}
		
		
		if(isInventoryScreen) {
			Gfx.drawImage(g,centerX,centerY,67,0,3);
		}
		
		
		
		for(i=0;i<Gfx.canvasWidth;i+=Gfx.getImageWidth(71)) {
			Gfx.drawImage(g,i, scanlineY/1000,71,0,6);
		}
		
		inv.draw(g, selectedItem==SELECTION_INVENTORY, inventoryStatus);
		
		if(isInventoryScreen) {
			g.setColor(0xd6c25a);
			// Guide line coordinates are in quarter units: at scale 2, -41 becomes -41*2/4 = -20
			// after integer division.
			for(i=0;i<inventoryLines.length/4;i++) {
				g.drawLine(
					centerX+inventoryLines[i*4+0]*scale/4,
					centerY+inventoryLines[i*4+1]*scale/4,
					centerX+inventoryLines[i*4+2]*scale/4,
					centerY+inventoryLines[i*4+3]*scale/4		
				);
			}
			
			for(slot=0;slot<INVENTORY_SLOT_MAX_SLOTS;slot++) {
				// Top-left of the slot's item field sits half a field above the slot's center, and
				// the implant field lies one field below it.
				slotX = -Inventory.fieldSize/2+inventorySlotPositions[slot*2+0];
				slotY = -Inventory.fieldSize/2+inventorySlotPositions[slot*2+1];
				
				int slotType = inventorySlotItems[slot];
				
				InventoryItemImplants implants = parent.activeHeroes[parent.lastSelectedSingle].implants[slotType];
				
				InventoryItem drawMovedItem = getInventoryItemFromSlot(slot);
				
				//slot frames and pointer boxes
				for(k=0;k<2;k++) {
					// Pointer box ids run base+slot*2+part, giving each of the 10 cells its own
					// id.
					Pointer.setPointerBox(Pointer.POINTER_EQUIPMENT_SLOT_BOX_0+slot*2+k, centerX+slotX, centerY+slotY-Inventory.fieldSize/2+Inventory.fieldSize*k, Inventory.fieldSize, Inventory.fieldSize);
					
					// Frame choice per cell: a highlighted cell shows frame 1, and a selectable
					// cell blinks between frames 0 and 2 every half second of gameTime. Otherwise
					// the empty frame is drawn, disabled for the left arm's item cell when
					// heroStatus[4] is not set.
					if((slotStatus[slot][k]&SLOT_FLAG_HIGHLIGHTED) > 0) {
						drawX = centerX+slotX;
						drawY = centerY+slotY-Inventory.fieldSize/2;
						
						Gfx.drawImage(g,drawX, drawY+Inventory.fieldSize*k,70,1,20);
					} else {
						if((slotStatus[slot][k]&SLOT_FLAG_SELECTABLE) > 0) {
							drawX = centerX+slotX;
							drawY = centerY+slotY-Inventory.fieldSize/2;
							
							Gfx.drawImage(g,drawX, drawY+Inventory.fieldSize*k,70,0+(((Game.gameTime%1000)/500)<<1),20);
						} else {
							if(slot == INVENTORY_SLOT_LEFT_ARM && !parent.activeHeroes[parent.lastSelectedSingle].heroStatus[4] && k != 1) {
								drawEmptySlot(g,centerX+slotX,centerY+slotY-Inventory.fieldSize/2+Inventory.fieldSize*k, false);
							} else {
								drawEmptySlot(g,centerX+slotX,centerY+slotY-Inventory.fieldSize/2+Inventory.fieldSize*k, true);
							}	
						}
					}
				}
				
				// Connector graphic at the right side of the slot.
				drawX = centerX+slotX+Inventory.fieldSize-1;
				drawY = centerY+slotY;
				Gfx.drawImage(g,drawX, drawY+Inventory.fieldSize/2,72,0,6);
				
				// A slot item being dragged is handed to draggingObject and left out of the slot.
				if(itemDragging 
				&& draggingItem == slot
				&& draggingPart == 0) {
					draggingObject = drawMovedItem;
					drawMovedItem = null;
				}
				
				// The left-arm item is drawn only when heroStatus[4] allows a left-hand item.
				if(drawMovedItem != null 
					&& (slot != INVENTORY_SLOT_LEFT_ARM || parent.activeHeroes[parent.lastSelectedSingle].heroStatus[4])) {
					
					//draws the item in the slot
					drawMovedItem.draw(g, centerX+slotX,centerY+slotY-Inventory.fieldSize/2, Inventory.fieldSize,Inventory.fieldSize, false);
				}
				
				if(implants != null) {
					//draws the implant below the item
					implants.draw(g, centerX+slotX,centerY+slotY+Inventory.fieldSize/2, Inventory.fieldSize,Inventory.fieldSize, false);
					
					// Three power pips are stacked upward from the bottom of the implant field, to
					// its left.
					drawX = centerX+slotX-implantPowerSize;
					drawY = centerY+slotY+Inventory.fieldSize*3/2;
					
					drawY -= implantPowerSize;
					
					int level;
					int tempXP = parent.activeHeroes[parent.lastSelectedSingle].xp;
					// Filled pips show reached levels. Unreached levels blink when the remaining
					// XP covers them, with each cost subtracted in turn. For example, level 1, 500
					// XP and costs 100/200/300 blink pip 1 (300 left) and pip 2 (0 left).
					for(level=0;level<3;level++) {
						Gfx.drawImage(g,drawX+1,drawY+1,68, 0,20);
						
						if(parent.activeHeroes[parent.lastSelectedSingle].implantsPowerLevel[inventorySlotItems[slot]] > level) {
							Gfx.drawImage(g,drawX+1,drawY+1,68, 1,20);
						} else {
							if(tempXP >= implants.xpToUpgrade[level]) {
								if(HG.NOW%1000 < 500) {
									Gfx.drawImage(g,drawX+1,drawY+1,68, 1,20);
								}
								tempXP -= implants.xpToUpgrade[level];
							}
						}
						
						drawY -= implantPowerSize;
					}
				}
			}
		}
		
		// Trade view: the cash total of inv above the grid, the 12 cells, then a price line for
		// the confirmed object.
		if(isTradingScreen) {
			Gfx.drawImage(g, centerX, startTradingY/2,85,0,3);
			Gfx.drawNumber(g, centerX, startTradingY/2+scale*5/standard_scale, inv.totalCash, 3, 90);
			
			i = 0;
			for(int y=0;y<tradingSlotsY;y++) {
				for(int x=0;x<tradingSlotsX;x++) {
					
					if(tradingInventory != null) {
					
						// Pointer boxes are registered only once a Trade is set.
						Pointer.setPointerBox(Pointer.POINTER_TRADING_SLOT_BOX_0+i, startTradingX+x*Inventory.fieldSize, startTradingY+y*Inventory.fieldSize, Inventory.fieldSize, Inventory.fieldSize);
						
						// Filled list cells and the rebuy cell show an item and a price; cells
						// past the list show an empty frame.
						if(i < tradingInventory.tradeInventory.items.size() || i == tradingSlotRebuy) {
							int cost = 0;
							
							InventoryItem displayItem = null, tradeItem;
							
							// List items cost their full price and the rebuy item half, matching
							// acceptBuy.
							if(i != tradingSlotRebuy) {
								tradeItem = ((InventoryItem)tradingInventory.tradeInventory.items.elementAt(i));
								displayItem = tradeItem;
								cost = tradeItem.value*100*tradeItem.stackSize/10000;
							}
							if(i == tradingSlotRebuy
								&& tradingInventory.rebuyItem != null) {
								tradeItem = tradingInventory.rebuyItem;
								displayItem = tradeItem;
								cost = tradeItem.value*50*tradeItem.stackSize/10000;
							}
							
							if(displayItem != null && confirmedPart == i && confirmedItem == SELECTION_TRADING) {
								Gfx.drawImage(g,startTradingX+x*Inventory.fieldSize,startTradingY+y*Inventory.fieldSize,70,1,20);
							} else {
								Gfx.drawImage(g,startTradingX+x*Inventory.fieldSize,startTradingY+y*Inventory.fieldSize,70,0,20);
							}
							
							if(itemDragging 
								&& draggingItem == SELECTION_TRADING
								&& draggingPart == i) {
								draggingObject = displayItem;
								displayItem = null;
							}
							
							if(displayItem != null) {
								displayItem.draw(g, startTradingX+x*Inventory.fieldSize,startTradingY+y*Inventory.fieldSize, Inventory.fieldSize,Inventory.fieldSize, false);
								
								// Overlay frame 3 marks items the group inventory cannot pay for;
								// frame 5 marks infinite stock and the rebuy item.
								if(cost > Game.hcr.groupInventory.totalCash) {
									Gfx.drawImage(g,startTradingX+x*Inventory.fieldSize,startTradingY+y*Inventory.fieldSize,70,3,20);
								} else {
									
									if(i != tradingSlotRebuy && ((Boolean)tradingInventory.showAsInfinite.elementAt(i)).booleanValue()) {
										Gfx.drawImage(g,startTradingX+x*Inventory.fieldSize,startTradingY+y*Inventory.fieldSize,70,5,20);
									}
									
									if(i == tradingSlotRebuy) {
										Gfx.drawImage(g,startTradingX+x*Inventory.fieldSize,startTradingY+y*Inventory.fieldSize,70,5,20);
									}
								}
							}
						} else {
							Gfx.drawImage(g,startTradingX+x*Inventory.fieldSize,startTradingY+y*Inventory.fieldSize,70,0,20);
						}
					}				
					i++;
				}
			}
			
			
			// Price preview for the confirmed object: the sell price with image 126 for a strip
			// entry, or the buy or rebuy price with image 125 for a trade cell.
			int cashOverride = 0;
			int cashImage = 0;
			if(confirmedObject != null) {
				if(confirmedItem == SELECTION_INVENTORY) {
					cashOverride = confirmedObject.value*50*confirmedObject.stackSize/10000;
					cashImage = 126;
				}
				if(confirmedItem == SELECTION_TRADING) {
					if(confirmedPart == tradingSlotRebuy) {
						cashOverride = confirmedObject.value*50*confirmedObject.stackSize/10000;
					} else {
						cashOverride = confirmedObject.value*100*confirmedObject.stackSize/10000;
					}
					cashImage = 125;
				}
				
				// Quest items, cash and zero-value items get no preview. The preview sits 1.5
				// fields left of center, midway between the grid's bottom (three rows down) and
				// the screen bottom.
				if(!(confirmedObject instanceof InventoryItemQuest)
					&& !(confirmedObject instanceof InventoryItemCash)
					&& confirmedObject.value != 0
					) {
						
					int drawBigX;
					int drawBigY;
					
					drawBigX = -3*Inventory.fieldSize/2;
					drawBigY = (Gfx.canvasHeight+(startTradingY+3*Inventory.fieldSize))/2;
					
					confirmedObject.draw(g, centerX+drawBigX, drawBigY-Inventory.fieldSize/2, Inventory.fieldSize,Inventory.fieldSize, false);		
					
					Gfx.drawImage(g,centerX+drawBigX+3*Inventory.fieldSize/2,drawBigY,cashImage,0,3);
					Gfx.drawImage(g,centerX+drawBigX+4*Inventory.fieldSize/2+Gfx.getImageWidth(cashImage),drawBigY,85,0,3);
					
					Gfx.drawNumber(g, centerX+drawBigX+4*Inventory.fieldSize/2 + Gfx.getImageWidth(cashImage), drawBigY+(5*scale/standard_scale), cashOverride, 3, 90);
				}
			}
			
		}
		
		
		
		// The cursor marker is shown only between the HUD and the inventory strip, and only with
		// the strip on the right.
		if(cursorX > Game.hudWidth) {
		if(cursorX < inv.startDrawingX
			&& inventoryOrientation == INVENTORY_ORIENTATION_RIGHT) {
			Gfx.drawImage(g, cursorX, cursorY, 70, 4, 3);
		}
		}
			
		//draw the dragged item at the pointer
		if(itemDragging) {
			
			// Drawn centered on the pointer; draggingObject is filled above when the drag started
			// at a slot or trade cell.
			if(draggingObject != null) {
				drawX = KeyHandler.getPointerX()-Inventory.fieldSize/2;
				drawY = KeyHandler.getPointerY()-Inventory.fieldSize/2;
				
				draggingObject.draw(g, drawX, drawY+draggingItemOffsetY, Inventory.fieldSize,Inventory.fieldSize, false);
			}
		}
		
		
		
	}
	
	public InventoryItem draggingObject;
	
	/**
	 * Comparison dialog: the new item's spec with deltas against the item it would replace,
	 * question 554, and options 1 and 2.
	 */
	public void askForChange(InventoryItem already, InventoryItem change) {
		Game.mm.createNewMessage(1);
		
		addItemSpecToMessage(change,already);
		
		Game.mm.addSmallSpacer();
		
		Game.mm.addTxt(Language.get(554),7);
		
		Game.mm.addOption(this,1);
		Game.mm.addOption(this,2);
		Game.mm.finishNewMessage();
	}
	
	/**
	 * Implant dialog listing the cost and the group's cash. When the cost exceeds the cash, a
	 * warning is added and only option 2 is offered.
	 */
	public void askForImplant(InventoryItemImplants implant) {
		Game.mm.createNewMessage(1);
		
		addItemSpecToMessage(implant,null);
		
		Game.mm.addSmallSpacer();
		
		
		if(implant.costsToImplant > parent.groupInventory.totalCash) {
			Game.mm.addTxt(Language.get(558),7);
			Game.mm.addSmallSpacer();
		}
		Game.mm.addTxt(Language.get(560)+": "+implant.costsToImplant,5);
		
		Game.mm.addTxt(Language.get(537)+": "+parent.groupInventory.totalCash,5);
		
		if(implant.costsToImplant > parent.groupInventory.totalCash) {
			Game.mm.addOption(this,2);
		} else {
			Game.mm.addSmallSpacer();
			Game.mm.addTxt(Language.get(561),5);
			Game.mm.addOption(this,1);
			Game.mm.addOption(this,2);
		}
		Game.mm.finishNewMessage();
	}
	
	/**
	 * Removal confirmation with options 3 and 2.
	 */
	public void askForConfirmRemove() {
		Game.mm.createNewMessage(1);
		Game.mm.addSmallSpacer();
		Game.mm.addTxt(Language.get(572),7);
		
		Game.mm.addOption(this,3);
		Game.mm.addOption(this,2);
		Game.mm.finishNewMessage();
	}
	
	/**
	 * Plain spec dialog with the single option 0.
	 */
	public void showImplantInfo(InventoryItem item) {
		Game.mm.createNewMessage(1);
		addItemSpecToMessage(item,null);
		Game.mm.addOption(this,0);
		Game.mm.finishNewMessage();
	}
	
	/**
	 * Trade dialog for the confirmed cell. A strip entry shows sale terms; a trade cell shows buy
	 * terms, with the buy option (6, or 7 for rebuy) only when the group inventory can pay. Every
	 * sellable or buying path also adds option 2.
	 */
	public void showTradeInfo(InventoryItem item) {
		Game.mm.createNewMessage(1);
		addItemSpecToMessage(item,null);
		
		if(confirmedItem == SELECTION_INVENTORY) {
			// Quest items, cash and zero-value items cannot be sold.
			if((confirmedObject instanceof InventoryItemQuest)
				|| (confirmedObject instanceof InventoryItemCash)
				|| confirmedObject.value == 0) {
				Game.mm.addSmallSpacer();
				Game.mm.addTxt(Language.get(547),7);
				Game.mm.addOption(this,0);
			} else {
				// The sale total is half the buy price: value 400 and 5 units give 400*50*5/10000
				// = 10.
				int amount = item.value*50*item.stackSize/10000;
				
				Game.mm.addSmallSpacer();
				if(item.stackSize == 1) {
					Game.mm.addTxt(Language.get(549)+": "+amount,7);
					Game.mm.addSmallSpacer();
					Game.mm.addTxt(Language.get(553),5);
					Game.mm.addOption(this,5,1,134,0);
					Game.mm.addOption(this,2);
				} else {
					
					// The unit price is hidden when it rounds to 0; value 150 gives 150*50/10000 =
					// 0.
					int	singleItemPrice = item.value*50/10000;
					
					if(singleItemPrice > 0) {
						Game.mm.addTxt(Language.get(551)+": "
							+singleItemPrice,7);
					}
					Game.mm.addTxt(Language.get(550)+": "
						+amount,7);
					
					Game.mm.addSmallSpacer();
					
					// The partial-sale step grows with stack size: under 20 sells 1, 20-49 sells
					// 5, 50-199 sells 10, and 200 or more sells 50. A second option sells the
					// whole stack.
					int sell = 1;
					if(item.stackSize >= 20 && item.stackSize < 50) {
						sell = 5;
					}
					if(item.stackSize >= 50 && item.stackSize < 200) {
						sell = 10;
					}
					if(item.stackSize >= 200) {
						sell = 50;
					}
					
					Game.mm.addTxt(Language.get(545),5);
					
					Game.mm.addOption(this,5,sell);
					Game.mm.addOption(this,5,item.stackSize);
					Game.mm.addOption(this,2);
				}
			}
		}
		
		if(confirmedItem == SELECTION_TRADING) {
			Game.mm.addSmallSpacer();
			if(confirmedPart == tradingSlotRebuy) {
				
				int amount = item.value*50*item.stackSize/10000;
				
				// Affordability is judged on the group inventory's cash, while the balance shown
				// is inv.totalCash.
				if(amount > parent.groupInventory.totalCash) {
					Game.mm.addTxt(Language.get(543),7);
					Game.mm.addSmallSpacer();
				}
				
				Game.mm.addTxt(Language.get(548)+": "
						+amount,7);
				Game.mm.addTxt(Language.get(537)+": "
					+inv.totalCash,7);
				
				if(amount <= parent.groupInventory.totalCash) {
					
					Game.mm.addSmallSpacer();
					Game.mm.addTxt(Language.get(552),5);
					Game.mm.addOption(this,7);
				}
			} else {
				
				int amount = item.value*100*item.stackSize/10000;
				
				if(amount > parent.groupInventory.totalCash) {
					Game.mm.addTxt(Language.get(543),7);
					Game.mm.addSmallSpacer();
				}
				
				Game.mm.addTxt(Language.get(548)+": "
						+amount,7);
				Game.mm.addTxt(Language.get(537)+": "
					+inv.totalCash,7);
				
				if(amount <= parent.groupInventory.totalCash) {
					
					Game.mm.addSmallSpacer();
					Game.mm.addTxt(Language.get(544),5);
					Game.mm.addOption(this,6);
				}
			}	
			
			Game.mm.addOption(this,2);
		}
		
		Game.mm.finishNewMessage();
	}
	
	/**
	 * Info dialog for the confirmed object. Installed implants show upgrade terms. Other items
	 * offer option 0 and, for slot items when inv.mayContainItems is set, removal (option 3, or 4
	 * for the blocked right arm).
	 */
	public void showItemInfo(InventoryItem item) {
		Game.mm.createNewMessage(1);
		addItemSpecToMessage(item,null);
		
		// The implant's slot type indexes implantsPowerLevel. Below level 3 the dialog shows the
		// next level's cost, and the upgrade prompt with options 1 and 2 appears only when current
		// XP covers it.
		if(item instanceof InventoryItemImplants
			&& confirmedItem != SELECTION_INVENTORY) {
			InventoryItemImplants upgrade = ((InventoryItemImplants)item);
			
			if(parent.activeHeroes[parent.lastSelectedSingle].implantsPowerLevel[upgrade.slot] < 3) {
				
				int neededXP,currentXP;
				
				neededXP = upgrade.xpToUpgrade[parent.activeHeroes[parent.lastSelectedSingle].implantsPowerLevel[upgrade.slot]];
				currentXP = parent.activeHeroes[parent.lastSelectedSingle].xp;
			
				if(parent.activeHeroes[parent.lastSelectedSingle].implantsPowerLevel[upgrade.slot] < 3) {
					Game.mm.addTxt(Language.get(568)+": "+neededXP,5);
				} else {
					Game.mm.addTxt(Language.get(567),5);
				}
				
				Game.mm.addTxt(Language.get(538)+": "+currentXP,5);
				
				if(currentXP >= neededXP 
					&& parent.activeHeroes[parent.lastSelectedSingle].implantsPowerLevel[upgrade.slot] < 3
				) {
					Game.mm.addSmallSpacer();
					
					Game.mm.addTxt(Language.get(569),5);
					Game.mm.addOption(this,1);
					Game.mm.addOption(this,2);
				} else {
					Game.mm.addOption(this,0);
				}
			} else {
				Game.mm.addOption(this,0);
			}
			
		} else {
			Game.mm.addOption(this,0);
			
			if(confirmedItem != SELECTION_INVENTORY) {
				if(inv.mayContainItems) {
					if(confirmedItem == INVENTORY_SLOT_RIGHT_ARM
						&& parent.activeHeroes[parent.lastSelectedSingle].heroStatus[6]) {
						Game.mm.addOption(this,4);
					} else {
						Game.mm.addOption(this,3);
					}
				}
			}
		}
		
		Game.mm.finishNewMessage();
	}
	
	/**
	 * Adds name, description and stats to the open message. A null compare, or one of a different
	 * item kind, makes each delta 0, so no difference is shown.
	 */
	public void addItemSpecToMessage(InventoryItem item, InventoryItem compare) {
		Game.mm.addTxt(Language.get(item.name), 7);
		
		//map included
		if(item instanceof InventoryItemQuest) {
			// Quest items 2014 and 2015 carry maps 0 and 1.
			if(item.id == 2014 || item.id == 2015) {
				Game.mm.addMap(item.id-2014, 7);
			}
		}
		
		Game.mm.addTxt(Language.get(item.description), 5);
		
		if(item instanceof InventoryItemWeapon) {
			InventoryItemWeapon weapon = ((InventoryItemWeapon)item);
			
			int avgDamage = (weapon.minDamage+weapon.maxDamage)/2;
			int compareAvgDamage = avgDamage;
			
			// Category 50 weapons show only average damage, as a percentage; other weapons show
			// damage, damage per second, range and precision.
			if(weapon.category != 50) {
				
				int dps = weapon.getDamagePerSecond();
				int maxRange = weapon.maxRange;
				int avgPrecission = (weapon.minPrecission+weapon.maxPrecission)/2;
				
				//without a comparable weapon all differences are zero
				int compareDps = dps;
				int compareMaxRange  = maxRange;
				int compareAvgPrecission = avgPrecission;
				
				if(compare instanceof InventoryItemWeapon && compare.category != 50) {
					InventoryItemWeapon compareWeapon = ((InventoryItemWeapon)compare);
					
					compareAvgDamage = (compareWeapon.minDamage+compareWeapon.maxDamage)/2;
					compareDps = compareWeapon.getDamagePerSecond();
					compareMaxRange  = compareWeapon.maxRange;
					compareAvgPrecission = (compareWeapon.minPrecission+compareWeapon.maxPrecission)/2;
				}
				
				Game.mm.addSmallSpacer();
				
				addSingleComponent(Language.get(335)+": ", avgDamage,			avgDamage-compareAvgDamage);
				// DPS is multiplied by 10 for the one-decimal format, so it prints with .0. Range
				// is read as tenths, so 125 prints as 12.5.
				addSingleComponent(Language.get(336)+": ", dps*10,					10*(dps-compareDps), 10);
				addSingleComponent(Language.get(339)+": ", maxRange,			maxRange-compareMaxRange, 10);
				addSingleComponent(Language.get(338)+"(%): ", avgPrecission,	avgPrecission-compareAvgPrecission);
			}
			
			if(weapon.category == 50) {
				
				Game.mm.addSmallSpacer();
				addSingleComponent(Language.get(337)+"(%): ", avgDamage, avgDamage-compareAvgDamage);
			}
		}
		
		if(item instanceof InventoryItemArmor) {
			InventoryItemArmor armor = ((InventoryItemArmor)item);
			
			int hpPoints = armor.healthBonus;
			int ePoints = armor.energyBonus;
			
			int compareHP=hpPoints,compareE=ePoints;
			
			if(compare instanceof InventoryItemArmor) {
				InventoryItemArmor infoCompare = ((InventoryItemArmor)compare);
				compareHP = infoCompare.healthBonus;
				compareE = infoCompare.energyBonus;
			}
			
			Game.mm.addSmallSpacer();
			addSingleComponent(Language.get(334)+": ",hpPoints,hpPoints-compareHP);
			addSingleComponent(Language.get(333)+": ",ePoints,ePoints-compareE);
		}
	}
	
	/**
	 * Formats one stat line. shiftPoint 1 prints an integer with a signed delta, e.g. 15 (+3). Any
	 * other value prints tenths: 125 with delta -7 gives 12.5 (-0.7). A zero delta adds nothing.
	 */
	public void addSingleComponent(String prefix, int realValue, int deltaValue, int shiftPoint) {
		String txt;
		if(shiftPoint == 1) {
			txt = prefix+realValue;
			
			if(deltaValue < 0) {
				txt += " ("+deltaValue+")";
			}
			if(deltaValue > 0) {
				txt += " (+"+deltaValue+")";
			}
			
		} else {
			//one decimal place
			txt = prefix+(realValue/10)+"."+(realValue%10);
			
			if(deltaValue != 0) {
				
				if(deltaValue < 0) { txt += " (-"; } 
				if(deltaValue > 0) { txt += " (+"; }
				
				deltaValue = Math.abs(deltaValue);
				
				txt += (deltaValue/10)+"."+(deltaValue%10);
				
				txt += ")";
			}
		}
		
		Game.mm.addTxt(txt, 5);
	}
	
	/**
	 * Integer form of the stat line.
	 */
	public void addSingleComponent(String prefix, int realValue, int deltaValue) {
		addSingleComponent(prefix, realValue, deltaValue, 1);
	}
	
	/**
	 * Moves the cursor cell for direction 0 up, 1 down, 2 left or 3 right, then recomputes the
	 * cursor target. On the equipment screen the slots form a grid: head and right arm in the left
	 * column, body in the middle, left arm and legs in the right column, each split into item and
	 * implant cells. Leaving the grid leads to the character list on the left or the inventory
	 * strip on the right.
	 */
	public void moveSelection(int direction) {
		switch(direction) {
			
			case 3:	//right
				
				Game.justKeypressed = 300;
				
				if(selectedItem == SELECTION_INVENTORY) {
					if(inventoryOrientation == INVENTORY_ORIENTATION_BOTTOM) {
						inv.selectorGotoPosition += Inventory.fieldSize;
					}
				} else {
					if(selectedItem == SELECTION_CHARACTERS) {
						
						// Coming back from the character list restores the saved cell.
						selectedItem = lastSelectedItem;
						selectedPart = lastSelectedPart;
						
						Game.justKeypressed = 300;
					} else {
						Game.justKeypressed = 300;
						// As the note at lastSelectedPart asks, the previous position is saved
						// before anything changes, so a later jump back (right from the character
						// list, or jumpBackToCenter) can restore it.
						lastSelectedPart = selectedPart;
						lastSelectedItem = selectedItem;
						if(isInventoryScreen) {
							// Rightward moves: head item goes to left arm item, head implant to
							// body item, right arm item to body implant, right arm implant to legs
							// implant, body item to left arm implant, and body implant to legs
							// item.
							if(selectedItem == INVENTORY_SLOT_HEAD) {
								if(selectedPart == 0) {
									selectedItem = INVENTORY_SLOT_LEFT_ARM;
								} else if(selectedPart == 1) {
									selectedItem = INVENTORY_SLOT_BODY;
									selectedPart = 0;
								}
							} else if(selectedItem == INVENTORY_SLOT_RIGHT_ARM) {
								if(selectedPart == 0) {
									selectedItem = INVENTORY_SLOT_BODY;
									selectedPart = 1;
								} else if(selectedPart == 1) {
									selectedItem = INVENTORY_SLOT_LEGS;
								}
							} else if(selectedItem == INVENTORY_SLOT_BODY) {
								if(selectedPart == 0) {
									selectedItem = INVENTORY_SLOT_LEFT_ARM;
								} else if(selectedPart == 1) {
									selectedItem = INVENTORY_SLOT_LEGS;
								}
								selectedPart = 1 - selectedPart;
							} else if(selectedItem == INVENTORY_SLOT_LEGS || selectedItem == INVENTORY_SLOT_LEFT_ARM) {
								
								// From the right column, the cursor enters the inventory strip.
								if(inventoryOrientation == INVENTORY_ORIENTATION_RIGHT) {
									selectedItem = SELECTION_INVENTORY;
								}
								
								Game.justKeypressed = 300;
							}
						}
						// On the trade screen the cursor moves one grid column.
						if(!isInventoryScreen) {
							moveThroughTrading(1,0);
						}
					}
				}
				break;
				
			case 2:	//left
				
				if(selectedItem == SELECTION_INVENTORY) {
					if(inventoryOrientation == INVENTORY_ORIENTATION_BOTTOM) {
						inv.selectorGotoPosition -= Inventory.fieldSize;
					}
					
					// Left from the strip returns to a slot that fits the confirmed object, or to
					// the saved cell.
					if(inventoryOrientation == INVENTORY_ORIENTATION_RIGHT) {
						jumpBackToCenter();
					}
					
					Game.justKeypressed = 300;
					
				} else if(selectedItem != SELECTION_CHARACTERS) {
					Game.justKeypressed = 300;
					lastSelectedPart = selectedPart;
					lastSelectedItem = selectedItem;
					if(isInventoryScreen) {	
						// Leftward moves mirror the rightward ones. From the head or right arm the
						// cursor enters the character list, with selectedPart and confirmedPart
						// set to the current hero index.
						if(selectedItem == INVENTORY_SLOT_LEFT_ARM) {
							if(selectedPart == 0) {
								selectedItem = INVENTORY_SLOT_HEAD;
							} else if(selectedPart == 1) {
								selectedItem = INVENTORY_SLOT_BODY;
								selectedPart = 0;
							}
						} else if(selectedItem == INVENTORY_SLOT_LEGS) {
							if(selectedPart == 0) {
								selectedItem = INVENTORY_SLOT_BODY;
								selectedPart = 1;
							} else if(selectedPart == 1) {
								selectedItem = INVENTORY_SLOT_RIGHT_ARM;
							}
						} else if(selectedItem == INVENTORY_SLOT_BODY) {
							if(selectedPart == 0) {
								selectedItem = INVENTORY_SLOT_HEAD;
							} else if(selectedPart == 1) {
								selectedItem = INVENTORY_SLOT_RIGHT_ARM;
							}
							selectedPart = 1 - selectedPart;
						} else if(selectedItem == INVENTORY_SLOT_HEAD || selectedItem == INVENTORY_SLOT_RIGHT_ARM) {
							selectedPart = parent.lastSelectedSingle;
							confirmedPart = parent.lastSelectedSingle;
							selectedItem = SELECTION_CHARACTERS;
						}
					}
					if(isTradingScreen) {	
						moveThroughTrading(-1,0);
					}
				}
				break;
			
			case 1:	//down
				Game.justKeypressed = 300;
				
				// Down in the character list selects the next hero, clamped at the last one, after
				// clearing the flags that belonged to the previous hero.
				if(selectedItem == SELECTION_CHARACTERS) {
					
					if(inventoryOrientation == INVENTORY_ORIENTATION_RIGHT) {
					
						clearStatus();
						parent.lastSelectedSingle = Math.min(parent.lastSelectedSingle+1, parent.numberOfHeroes-1);
						confirmedPart = parent.lastSelectedSingle;
						parent.changeHero(parent.lastSelectedSingle);
						
						Game.justKeypressed = 300;
						
					}
				} else {
					if(selectedItem == SELECTION_INVENTORY) {
						if(inventoryOrientation == INVENTORY_ORIENTATION_RIGHT) {
							inv.selectorGotoPosition += Inventory.fieldSize;
						}
					} else {
						// On the equipment screen, down first goes from a slot's item cell to its
						// implant cell.
						if(selectedPart == SELECTED_PART_TOP && isInventoryScreen) {
							selectedPart = SELECTED_PART_BOTTOM;
						} else {
							lastSelectedPart = selectedPart;
							lastSelectedItem = selectedItem;
							if(isInventoryScreen) {
								// From an implant cell, the head goes to the right arm item and
								// the left arm to the legs item. With RIGHT orientation, the right
								// arm, body and legs stay put, their part set back to the implant
								// cell.
								selectedPart = 1 - selectedPart;
								
								if(selectedItem == INVENTORY_SLOT_HEAD) {
									selectedItem = INVENTORY_SLOT_RIGHT_ARM;
								} else if(selectedItem == INVENTORY_SLOT_LEFT_ARM) {
									selectedItem = INVENTORY_SLOT_LEGS;
								} else if(selectedItem == INVENTORY_SLOT_RIGHT_ARM || selectedItem == INVENTORY_SLOT_BODY || selectedItem == INVENTORY_SLOT_LEGS) {
									if(inventoryOrientation == INVENTORY_ORIENTATION_BOTTOM) {
										selectedItem = SELECTION_INVENTORY;
									}
									if(inventoryOrientation == INVENTORY_ORIENTATION_RIGHT) {
										selectedPart = SELECTED_PART_BOTTOM;
									}
								}
							}
							
							if(isTradingScreen) {
								moveThroughTrading(0,1);
							}
						}
					}
				}
				
				break;
			
			case 0:	//up
				Game.justKeypressed = 300;
				
				// Up in the character list selects the previous hero, clamped at 0.
				if(selectedItem == SELECTION_CHARACTERS) {
					clearStatus();
					parent.lastSelectedSingle = Math.max(parent.lastSelectedSingle-1, 0);
					confirmedPart = parent.lastSelectedSingle;
					parent.changeHero(parent.lastSelectedSingle);
					
					Game.justKeypressed = 300;
				} else {
					if(selectedItem == SELECTION_INVENTORY) {
						if(inventoryOrientation == INVENTORY_ORIENTATION_RIGHT) {
							inv.selectorGotoPosition -= Inventory.fieldSize;
						}
						if(inventoryOrientation == INVENTORY_ORIENTATION_BOTTOM) {
							jumpBackToCenter();
						}
					} else {
					
						// Up goes from an implant cell to the item cell first, then to the slot
						// above: right arm to head implant, legs to left arm implant, and head,
						// left arm or body to the character list.
						if(selectedPart == SELECTED_PART_BOTTOM && isInventoryScreen) {
							selectedPart = SELECTED_PART_TOP;
						} else {
							lastSelectedPart = selectedPart;
							lastSelectedItem = selectedItem;
							if(isInventoryScreen) {
								selectedPart = 1 - selectedPart;
								
								if(selectedItem == INVENTORY_SLOT_HEAD) {
									selectedItem = SELECTION_CHARACTERS;
								} else if(selectedItem == INVENTORY_SLOT_RIGHT_ARM) {
									selectedItem = INVENTORY_SLOT_HEAD;
								} else if(selectedItem == INVENTORY_SLOT_LEFT_ARM || selectedItem == INVENTORY_SLOT_BODY) {
									selectedItem = SELECTION_CHARACTERS;
								} else if(selectedItem == INVENTORY_SLOT_LEGS) {
									selectedItem = INVENTORY_SLOT_LEFT_ARM;
								}
							}
							
							
							//same but for trading
							if(isTradingScreen) {
								moveThroughTrading(0,-1);
							}
						}
					}
				}
				
				break;
		}
		// Each move recomputes the target, so run() glides the cursor there.
		updateGotoXYSelector();
	}
	
	/**
	 * Moves one cell in the 4-column grid: part 6 is column 2, row 1, and moving right gives 7.
	 * Leaving to the left enters the character list, leaving past the right column with RIGHT
	 * orientation enters the inventory strip, and a move off the top or bottom changes nothing.
	 * selectedPart keeps the grid index when the cursor leaves.
	 */
	public void moveThroughTrading(int dx, int dy) {
		int curX = selectedPart%tradingSlotsX;
		int curY = selectedPart/tradingSlotsX;
		
		boolean saveStatus = true;
		
		curX += dx;
		curY += dy;
		
		if(curY < 0) {
			saveStatus = false;
			curY = 0;
		}
		if(curX < 0) {
			saveStatus = false;
			selectedItem = SELECTION_CHARACTERS;
		}
		if(inventoryOrientation == INVENTORY_ORIENTATION_BOTTOM) {
			if(curX >= tradingSlotsX) {
				saveStatus = false;
				curX = tradingSlotsX-1;
			}
			
			if(curY >= tradingSlotsY) {
				saveStatus = false;
				selectedItem = SELECTION_INVENTORY;
			}
		}
		if(inventoryOrientation == INVENTORY_ORIENTATION_RIGHT) {
			if(curX >= tradingSlotsX) {
				saveStatus = false;
				selectedItem = SELECTION_INVENTORY;
			}
			if(curY >= tradingSlotsY) {
				saveStatus = false;
				curY = tradingSlotsY-1;
			}
		}
		
		if(saveStatus) {
			selectedItem = SELECTION_TRADING;
			selectedPart = curX+curY*tradingSlotsX;
		}
	}
	
	/**
	 * With a confirmed object on the equipment screen, selects the first flagged slot cell in
	 * slot-then-part order (head item, head implant, right arm item and so on); setting a and b
	 * past their bounds ends both loops. Otherwise, including on the trade screen, the saved cell
	 * is restored.
	 */
	public void jumpBackToCenter() {
		boolean noSlotFound = true;
		if(confirmedObject != null) {
			if(isInventoryScreen) {
				//jump to the first slot the confirmed item fits in
				for(int a=0;a<INVENTORY_SLOT_MAX_SLOTS;a++) {
					for(int b=0;b<2;b++) {
						if((slotStatus[a][b]&SLOT_FLAG_SELECTABLE) > 0) {
							selectedItem = a;
							selectedPart = b;
							a = INVENTORY_SLOT_MAX_SLOTS;
							noSlotFound = false;
							b = 2;
						}
					}
				}
			}
		}
		
		if(noSlotFound) {
			selectedItem = lastSelectedItem;
			selectedPart = lastSelectedPart;
		}
	}
	
}
