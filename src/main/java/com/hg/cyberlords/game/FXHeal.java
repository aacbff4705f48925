/*
 * Follows its target each frame, one unit below it. z runs from a full tile at animation state 0
 * down to 0 at the last state; with a tile of 32, max 10 and state 5, z is 16.
 */
package com.hg.cyberlords.game;

/** A healing spark that rises along the healed object. */
public class FXHeal extends GameObjectFX {
	public MovingGameObject target;

	public FXHeal(int x, int y, MovingGameObject target, int startDelay) {
		super(x, y, 160, 600, startDelay);
		this.target = target;
		xOffset = x - target.x;
	}

	@Override
	public void run() {
		super.run();
		x = target.x;
		y = target.y + 1;
		z = (animationStateMax - animationState) * Game.realTilesize / animationStateMax;
	}
}
