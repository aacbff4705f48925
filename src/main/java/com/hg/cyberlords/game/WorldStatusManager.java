package com.hg.cyberlords.game;

import com.hg.cyberlords.HG;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Status of objects and INCs of every area, kept across area changes and saves. Object status: 1
 * unlocked, 2 used; INC status: 1 dead, 3 removed, 4 aggressive. Each stored value is true or
 * false; what was never stored keeps the area data.
 */
public class WorldStatusManager {
	/** Key (inc ? 1 : 0) * 1000000 + area * 10000 + id * 10 + status, value Boolean. */
	public Hashtable status = new Hashtable();

	static Integer key(boolean inc, int area, int id, int code) {
		return new Integer((inc ? 1000000 : 0) + area * 10000 + id * 10 + code);
	}

	public void setObjectStatus(int area, int obj, int code, boolean value) {
		status.put(key(false, area, obj, code), Boolean.valueOf(value));
	}

	public void setINCStatus(int area, int inc, int code, boolean value) {
		status.put(key(true, area, inc, code), Boolean.valueOf(value));
	}

	public void setStatus(GameObjectManager gom, int area, GameObjectInteractive obj, int code, boolean value) {
		setObjectStatus(area, obj.id, code, value);
	}

	/** The stored value, or null when none was stored. */
	Boolean get(boolean inc, int area, int id, int code) {
		return (Boolean) status.get(key(inc, area, id, code));
	}

	public boolean getINCStatus(int area, int inc, int code) {
		return Boolean.TRUE.equals(get(true, area, inc, code));
	}

	/** Applies the stored status to the objects and INCs just loaded into gom; withINCs also to the INCs. */
	public void updateArea(GameObjectManager gom, int area, boolean withINCs) {
		for (int i = 0; i < gom.gameObjectsInteractive.size(); i++) {
			GameObjectInteractive goi = (GameObjectInteractive) gom.gameObjectsInteractive.elementAt(i);
			Boolean unlocked = get(false, area, goi.id, 1);
			Boolean used = get(false, area, goi.id, 2);
			if (unlocked != null) {
				goi.isLocked = !unlocked.booleanValue();
			}
			if (used != null) {
				goi.isUsed = used.booleanValue();
			}
			if (goi.isUsed && goi.isContainer) {
				goi.loot.items.removeAllElements();
				goi.loot.totalCash = 0;
			}
			goi.updateState(gom.bm);
		}
		for (int i = 0; withINCs && i < gom.gameObjectsINC.size(); i++) {
			MovingObjectINC inc = (MovingObjectINC) gom.gameObjectsINC.elementAt(i);
			Boolean aggressive = get(true, area, inc.id, 4);
			if (getINCStatus(area, inc.id, 1) || getINCStatus(area, inc.id, 3)) {
				gom.gameObjectsINC.removeElementAt(i--);
				gom.gameObjectsDraworder.removeElement(inc);
			} else if (aggressive != null) {
				inc.isAggressive = aggressive.booleanValue();
			}
		}
	}

	public void save(DataOutputStream dos) {
		try {
			dos.writeInt(status.size());
			for (Enumeration e = status.keys(); e.hasMoreElements();) {
				Integer k = (Integer) e.nextElement();
				dos.writeInt(k.intValue());
				dos.writeBoolean(((Boolean) status.get(k)).booleanValue());
			}
		} catch (Throwable t) {
			HG.handleError(t, "write WorldStatusManager");
		}
	}

	public void load(DataInputStream dis, int version) {
		try {
			status.clear();
			for (int n = dis.readInt(); n > 0; n--) {
				status.put(new Integer(dis.readInt()), Boolean.valueOf(dis.readBoolean()));
			}
		} catch (Throwable t) {
			HG.handleError(t, "read WorldStatusManager");
		}
	}
}
