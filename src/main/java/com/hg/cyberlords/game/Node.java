package com.hg.cyberlords.game;

import java.util.Vector;

/** A walkable tile centre of the navigation graph, in world pixels. */
public class Node {
	public int x;
	public int y;
	public Vector edges = new Vector();

	public Node(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
