package com.hg.cyberlords.game;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class NodeManagerTest {
	private static final int T = 32;

	private NodeManager nm;

	/** Area 2: a wall at x = 14 from y = 1 to 6 and from 13 to 18. */
	@Before
	public void setUp() {
		Game.realTilesize = T;
		nm = new NodeManager();
		nm.createNodesFromMap(new BasicMap(2, new AreaTriggerManager(2), new WayPointManager()), null);
	}

	private static int c(int tile) {
		return tile * T + T / 2;
	}

	private MovingGameObject at(int tx, int ty) {
		MovingGameObject o = new MovingGameObject();
		o.x = c(tx);
		o.y = c(ty);
		return o;
	}

	@Test
	public void pathGoesAroundTheWall() {
		Path2D p = nm.findPath(at(12, 3), c(17), c(3));
		assertTrue(p.path.size() > 2);
		Vector2D first = (Vector2D) p.path.firstElement();
		Vector2D last = (Vector2D) p.path.lastElement();
		assertEquals(c(12), first.x);
		assertEquals(c(17), last.x);
		assertEquals(p.path.size() - 1, p.lastPosition);
		for (int i = 1; i < p.path.size(); i++) {
			Vector2D a = (Vector2D) p.path.elementAt(i - 1);
			Vector2D b = (Vector2D) p.path.elementAt(i);
			assertTrue("segment " + i + " crosses a wall", nm.hasConnection(a.x, a.y, b.x, b.y, false));
		}
		// around the end of the wall, longer than straight through it
		assertTrue(p.getLength() > 8 * T);
		assertEquals(p.getLength(), nm.getCosts(c(12), c(3), c(17), c(3)), T);
	}

	@Test
	public void lineChecks() {
		assertFalse(nm.hasConnection(c(12), c(2), c(17), c(2), true));
		assertTrue(nm.hasConnection(c(12), c(9), c(17), c(9), false));
		// a line of sight ignores the tiles of its ends, walking does not
		assertTrue(nm.hasConnection(c(13), c(2), c(14), c(2), true));
		assertFalse(nm.hasConnection(c(13), c(2), c(14), c(2), false));
	}

	@Test
	public void regionsAndUnreachableTargets() {
		// area 0: the room behind the locked door at (4, 7) is a region of its own
		BasicMap bm = new BasicMap(0, new AreaTriggerManager(0), new WayPointManager());
		bm.setField(4, 7, 2); // the closed door, as its object marks it
		nm.createNodesFromMap(bm, null);
		assertEquals(0, nm.areaMap[0][0]);
		assertTrue(nm.areaMap[2][2] > 0);
		assertEquals(nm.areaMap[14][10], nm.areaMap[27][10]);
		assertNotEquals(nm.areaMap[2][2], nm.areaMap[14][10]);
		Path2D p = nm.findPath(at(14, 10), c(3), c(3));
		assertNotNull(p);
		assertEquals(0, p.path.size());
		assertEquals(NodeManager.UNREACHABLE, nm.getCosts(c(14), c(10), c(3), c(3)));
	}
}
