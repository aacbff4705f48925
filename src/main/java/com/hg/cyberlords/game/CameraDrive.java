package com.hg.cyberlords.game;

import com.hg.cyberlords.HG;

import java.util.Vector;

/**
 * Scripted camera pan: the camera visits each added world point for stayTime ms; afterwards Game
 * sends it back to oldX/oldY. fastRun (fire or key 8) makes it four times faster.
 */
public class CameraDrive {
	public boolean fastRun;
	public int oldX;
	public int oldY;

	private Vector points = new Vector();
	private int stayTime;
	private int timer;

	public CameraDrive(int stayTime, int oldX, int oldY, boolean driveMode) {
		this.stayTime = stayTime;
		this.oldX = oldX;
		this.oldY = oldY;
		Game.cameraDriveMode = driveMode;
	}

	public void add(Vector2D v) {
		points.addElement(v);
	}

	/** Moves the camera target on; true once every point has been shown. */
	public boolean run() {
		if (points.size() == 0) {
			return true;
		}
		Vector2D v = (Vector2D) points.elementAt(0);
		Game.gotoCameraX = v.x - Game.centerX;
		Game.gotoCameraY = v.y - Game.centerY;
		timer += fastRun ? HG.CURRENT_DELAY * 4 : HG.CURRENT_DELAY;
		if (timer >= stayTime) {
			timer = 0;
			points.removeElementAt(0);
		}
		return false;
	}
}
