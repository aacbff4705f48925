package com.hg.cyberlords.game;

/** A walkable connection between two nodes; both nodes list it. */
public class Edge {
	public Node startNode;
	public Node endNode;

	public Edge(Node startNode, Node endNode) {
		this.startNode = startNode;
		this.endNode = endNode;
		startNode.edges.addElement(this);
		endNode.edges.addElement(this);
	}
}
