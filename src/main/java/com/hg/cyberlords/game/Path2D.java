package com.hg.cyberlords.game;

import com.hg.cyberlords.HG;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

/**
 * A walking path of world points. Point 0 is the start, lastPosition the index of the last point;
 * current is the point the walker heads for.
 */
public class Path2D {
	public Vector path = new Vector();
	public int lastPosition = -1;
	public boolean lastPositionReached;
	public int current;

	public void add(Vector2D v) {
		path.addElement(v);
		lastPosition = path.size() - 1;
	}

	public void createDuplicate(Path2D p) {
		path.removeAllElements();
		for (int i = 0; i < p.path.size(); i++) {
			Vector2D v = (Vector2D) p.path.elementAt(i);
			path.addElement(new Vector2D(v.x, v.y));
		}
		lastPosition = p.lastPosition;
		lastPositionReached = p.lastPositionReached;
		current = p.current;
	}

	public Vector2D getCurrent() {
		return (Vector2D) path.elementAt(Math.min(current, path.size() - 1));
	}

	/** Heads for the next point; passing the last one marks the path as done. */
	public void moveCurrent() {
		if (current >= lastPosition) {
			lastPositionReached = true;
		} else {
			current++;
		}
	}

	public boolean isLastPositionReached() {
		return lastPositionReached;
	}

	/** Length of the whole path in world pixels. */
	public int getLength() {
		int length = 0;
		for (int i = 1; i < path.size(); i++) {
			Vector2D a = (Vector2D) path.elementAt(i - 1);
			Vector2D b = (Vector2D) path.elementAt(i);
			length += NodeManager.distance(a.x, a.y, b.x, b.y);
		}
		return length;
	}

	public void save(DataOutputStream dos) {
		try {
			dos.writeInt(path.size());
			for (int i = 0; i < path.size(); i++) {
				Vector2D v = (Vector2D) path.elementAt(i);
				dos.writeInt(v.x);
				dos.writeInt(v.y);
			}
			dos.writeInt(lastPosition);
			dos.writeInt(current);
			dos.writeBoolean(lastPositionReached);
		} catch (Throwable t) {
			HG.handleError(t, "write Path2D");
		}
	}

	public void load(DataInputStream dis, int versionNumber) {
		try {
			path.removeAllElements();
			int n = dis.readInt();
			for (int i = 0; i < n; i++) {
				path.addElement(new Vector2D(dis.readInt(), dis.readInt()));
			}
			lastPosition = dis.readInt();
			current = dis.readInt();
			lastPositionReached = dis.readBoolean();
		} catch (Throwable t) {
			HG.handleError(t, "read Path2D");
		}
	}
}
