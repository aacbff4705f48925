package com.hg.cyberlords.game;

import java.util.Vector;

/**
 * Patrol routes of the current area. BasicMap adds tile way points per route; createRoutes turns
 * them into world points (tile centres). An INC with patrol route r walks getWayPoint(r, 0),
 * getWayPoint(r, 1), ... and starts over after getRouteLength(r) points.
 */
public class WayPointManager {
	/** Per route a Vector of int[] {tx, ty}, in the order added. */
	public Vector wayPoints = new Vector();
	/** Per route a Vector2D[] in world pixels, made by createRoutes. */
	public Vector2D[][] routes = new Vector2D[0][];

	public void addWayPoint(int route, int tx, int ty) {
		while (wayPoints.size() <= route) {
			wayPoints.addElement(new Vector());
		}
		((Vector) wayPoints.elementAt(route)).addElement(new int[] { tx, ty });
	}

	public void createRoutes() {
		int tile = Game.realTilesize;
		routes = new Vector2D[wayPoints.size()][];
		for (int r = 0; r < routes.length; r++) {
			Vector points = (Vector) wayPoints.elementAt(r);
			routes[r] = new Vector2D[points.size()];
			for (int i = 0; i < routes[r].length; i++) {
				int[] p = (int[]) points.elementAt(i);
				routes[r][i] = new Vector2D(p[0] * tile + tile / 2, p[1] * tile + tile / 2);
			}
		}
	}

	public int getRouteLength(int route) {
		return route >= 0 && route < routes.length ? routes[route].length : 0;
	}

	/** Point index of the route, counted round; null for an unknown route. */
	public Vector2D getWayPoint(int route, int index) {
		return getRouteLength(route) > 0 ? routes[route][index % routes[route].length] : null;
	}
}
