package com.hg.cyberlords.game;

import java.util.PriorityQueue;
import java.util.Vector;

/**
 * Navigation graph of the current map: one node per walkable tile centre, edges to the walkable
 * neighbours (diagonals only where both side tiles are walkable), and areaMap with the id of the
 * connected region of each tile (0 = blocked). Paths are searched with A* over the nodes.
 */
public class NodeManager {
	/** Path cost of an unreachable target. */
	public static final int UNREACHABLE = 999999;

	public byte[][] areaMap;
	public Vector nodes;

	private BasicMap bm;
	private Node[] grid;
	private int width, height;

	public void createNodesFromMap(BasicMap bm, BackgroundMap bgm) {
		this.bm = bm;
		int t = Game.realTilesize;
		width = bm.width;
		height = bm.height;
		areaMap = new byte[width][height];
		grid = new Node[width * height];
		nodes = new Vector();
		for (int ty = 0; ty < height; ty++) {
			for (int tx = 0; tx < width; tx++) {
				if (bm.isFree(tx * t + t / 2, ty * t + t / 2, false, false)) {
					grid[tx + ty * width] = new Node(tx * t + t / 2, ty * t + t / 2);
					nodes.addElement(grid[tx + ty * width]);
				}
			}
		}
		// link right, down and both lower diagonals, so each pair is linked once
		for (int ty = 0; ty < height; ty++) {
			for (int tx = 0; tx < width; tx++) {
				Node n = getNode(tx, ty);
				if (n != null) {
					link(n, getNode(tx + 1, ty));
					link(n, getNode(tx, ty + 1));
					if (getNode(tx, ty + 1) != null) {
						if (getNode(tx + 1, ty) != null) {
							link(n, getNode(tx + 1, ty + 1));
						}
						if (getNode(tx - 1, ty) != null) {
							link(n, getNode(tx - 1, ty + 1));
						}
					}
				}
			}
		}
		// flood fill the connected regions
		byte region = 0;
		int[] stack = new int[width * height];
		for (int i = 0; i < grid.length; i++) {
			if (grid[i] != null && areaMap[i % width][i / width] == 0) {
				region++;
				int top = 0;
				stack[top++] = i;
				areaMap[i % width][i / width] = region;
				while (top > 0) {
					Node n = grid[stack[--top]];
					for (int e = 0; e < n.edges.size(); e++) {
						int j = indexOf(other((Edge) n.edges.elementAt(e), n));
						if (areaMap[j % width][j / width] == 0) {
							areaMap[j % width][j / width] = region;
							stack[top++] = j;
						}
					}
				}
			}
		}
	}

	private void link(Node a, Node b) {
		if (b != null) {
			new Edge(a, b);
		}
	}

	private Node getNode(int tx, int ty) {
		if (tx < 0 || ty < 0 || tx >= width || ty >= height) {
			return null;
		}
		return grid[tx + ty * width];
	}

	private Node other(Edge e, Node n) {
		return e.startNode == n ? e.endNode : e.startNode;
	}

	private int indexOf(Node n) {
		return n.x / Game.realTilesize + (n.y / Game.realTilesize) * width;
	}

	/** The node of the tile holding the point, or a walkable neighbour tile it can walk to. */
	private Node nodeAt(int x, int y) {
		int tx = Math.floorDiv(x, Game.realTilesize);
		int ty = Math.floorDiv(y, Game.realTilesize);
		Node n = getNode(tx, ty);
		for (int i = 0; n == null && i < 9; i++) {
			Node c = getNode(tx + i % 3 - 1, ty + i / 3 - 1);
			if (c != null && hasConnection(x, y, c.x, c.y, true)) {
				n = c;
			}
		}
		return n;
	}

	public static int distance(int x1, int y1, int x2, int y2) {
		return (int) Math.sqrt((double) (x2 - x1) * (x2 - x1) + (double) (y2 - y1) * (y2 - y1));
	}

	/**
	 * A* from the start node to the goal node. Returns the tile-centre chain from start to goal, or
	 * null if the goal cannot be reached. costOut[0] receives the chain's length.
	 */
	private Vector search(Node start, Node goal, int[] costOut) {
		int[] cost = new int[grid.length];
		int[] from = new int[grid.length];
		java.util.Arrays.fill(cost, Integer.MAX_VALUE);
		int s = indexOf(start);
		int g = indexOf(goal);
		cost[s] = 0;
		from[s] = -1;
		PriorityQueue open = new PriorityQueue();
		open.add(Long.valueOf(((long) distance(start.x, start.y, goal.x, goal.y) << 32) | s));
		while (!open.isEmpty()) {
			long entry = ((Long) open.poll()).longValue();
			int i = (int) (entry & 0xffffffffL);
			if (i == g) {
				break;
			}
			Node n = grid[i];
			if ((entry >>> 32) > cost[i] + distance(n.x, n.y, goal.x, goal.y)) {
				continue;
			}
			for (int e = 0; e < n.edges.size(); e++) {
				Node m = other((Edge) n.edges.elementAt(e), n);
				int j = indexOf(m);
				int c = cost[i] + distance(n.x, n.y, m.x, m.y);
				if (c < cost[j]) {
					cost[j] = c;
					from[j] = i;
					open.add(Long.valueOf(((long) (c + distance(m.x, m.y, goal.x, goal.y)) << 32) | j));
				}
			}
		}
		if (cost[g] == Integer.MAX_VALUE) {
			return null;
		}
		costOut[0] = cost[g];
		Vector chain = new Vector();
		for (int i = g; i >= 0; i = from[i]) {
			chain.insertElementAt(grid[i], 0);
		}
		return chain;
	}

	/**
	 * Path from the object's position to x, y: the start point, the tile centres between, and the
	 * target point, shortened wherever a straight walkable line allows. An unreachable target
	 * gives an empty path.
	 */
	public Path2D findPath(MovingGameObject obj, int x, int y) {
		Path2D p = new Path2D();
		Node start = nodeAt(obj.x, obj.y);
		Node goal = nodeAt(x, y);
		if (start == null || goal == null) {
			return p;
		}
		Vector chain = search(start, goal, new int[1]);
		if (chain == null) {
			return p;
		}
		Vector points = new Vector();
		points.addElement(new Vector2D(obj.x, obj.y));
		for (int i = 0; i < chain.size(); i++) {
			Node n = (Node) chain.elementAt(i);
			points.addElement(new Vector2D(n.x, n.y));
		}
		points.addElement(new Vector2D(x, y));
		// keep a point only when the last kept one cannot walk straight past it
		p.add((Vector2D) points.elementAt(0));
		Vector2D anchor = (Vector2D) points.elementAt(0);
		for (int i = 1; i < points.size() - 1; i++) {
			Vector2D next = (Vector2D) points.elementAt(i + 1);
			if (!hasConnection(anchor.x, anchor.y, next.x, next.y, false)) {
				anchor = (Vector2D) points.elementAt(i);
				p.add(anchor);
			}
		}
		p.add((Vector2D) points.elementAt(points.size() - 1));
		return p;
	}

	/**
	 * True if the straight line between the points runs over walkable ground only. A walking
	 * connection (lineOfSight false) also needs room for the body on both sides of the line; a
	 * line of sight is only blocked between the tiles of its two ends.
	 */
	public boolean hasConnection(int x1, int y1, int x2, int y2, boolean lineOfSight) {
		int length = distance(x1, y1, x2, y2);
		int steps = length / Math.max(Game.realTilesize / 4, 1) + 1;
		int side = lineOfSight ? 0 : Game.realTilesize / 4;
		// normal of the line, side pixels long
		int nx = length == 0 ? 0 : -(y2 - y1) * side / length;
		int ny = length == 0 ? 0 : (x2 - x1) * side / length;
		int t = Game.realTilesize;
		for (int i = 0; i <= steps; i++) {
			int px = x1 + (x2 - x1) * i / steps;
			int py = y1 + (y2 - y1) * i / steps;
			boolean endTile = lineOfSight
					&& ((Math.floorDiv(px, t) == Math.floorDiv(x1, t) && Math.floorDiv(py, t) == Math.floorDiv(y1, t))
					|| (Math.floorDiv(px, t) == Math.floorDiv(x2, t) && Math.floorDiv(py, t) == Math.floorDiv(y2, t)));
			if (!endTile && (!isFree(px, py) || !isFree(px + nx, py + ny) || !isFree(px - nx, py - ny))) {
				return false;
			}
		}
		return true;
	}

	private boolean isFree(int x, int y) {
		return x >= 0 && y >= 0 && x < width * Game.realTilesize && y < height * Game.realTilesize
				&& bm.isFree(x, y, false, false);
	}

	/** Walking distance in world pixels between the points; UNREACHABLE if there is no way. */
	public int getCosts(int x1, int y1, int x2, int y2) {
		if (hasConnection(x1, y1, x2, y2, true)) {
			return distance(x1, y1, x2, y2);
		}
		Node start = nodeAt(x1, y1);
		Node goal = nodeAt(x2, y2);
		int[] cost = new int[1];
		if (start == null || goal == null || search(start, goal, cost) == null) {
			return UNREACHABLE;
		}
		return distance(x1, y1, start.x, start.y) + cost[0] + distance(goal.x, goal.y, x2, y2);
	}
}
