/*
 * Placed mines and sentries that remember the moving object that placed them. Saving writes only
 * the owner's hero id, or -1 when the owner is not a hero. Loading reads that id back and relinks
 * the owner by searching Game.hcr's active heroes, so those heroes must already be in place when
 * loadSpecific runs.
 */
package com.hg.cyberlords.game;

import com.hg.cyberlords.HG;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class GameObjectPlaceableHelper extends MovingGameObject {
	public final static byte GROUP_MINE = 1;
	public final static byte GROUP_SENTRY = 2;
	
	public MovingGameObject owner;
	public int group;
	public int ref;
	
	@Override
	public void saveSpecific(DataOutputStream dos) {
		try {
			if(owner instanceof MovingObjectHero) {
				dos.writeInt(((MovingObjectHero)owner).id);				
			} else {
				dos.writeInt(-1);	
			}
		} catch (Throwable e) {
			HG.handleError(e, "write MovingGameObject");
		}
		
	}	

	@Override
	public void loadSpecific(DataInputStream dis) {
		try {
			int ownerId = dis.readInt();
			// Owner stays null for -1 or when no active hero has the stored id. If several heroes
			// match, the last one wins.
			owner = null;
			if(ownerId >= 0) {
				for(int h = 0; h < Game.hcr.numberOfHeroes; h++) {
					if(Game.hcr.activeHeroes[h].id == ownerId) {
						owner = Game.hcr.activeHeroes[h];
					}
				}
			}
		} catch (Throwable e) {
			HG.handleError(e, "read MovingGameObject");
		}	
	}
}
