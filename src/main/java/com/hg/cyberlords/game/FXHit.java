package com.hg.cyberlords.game;

/**
 * A hit splash at body height. A spread above 0 makes it one drop of a fountain, thrown to the
 * left or right (odd or even spread) and higher the larger the spread.
 */
public class FXHit extends GameObjectFX {
	public FXHit(int x, int y, MovingGameObject target, int startDelay, int spread) {
		super(x, y, 161, 300, startDelay);
		z = Game.realTilesize / 2 + spread * Game.realTilesize / 8;
		xOffset = (spread % 2 * 2 - 1) * spread * Game.realTilesize / 16;
	}
}
