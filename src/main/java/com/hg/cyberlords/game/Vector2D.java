package com.hg.cyberlords.game;

/** A point in world pixels. */
public class Vector2D {
	public int x;
	public int y;

	public Vector2D(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
