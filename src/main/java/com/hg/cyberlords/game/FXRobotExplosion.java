package com.hg.cyberlords.game;

/** Parts of a destroyed robot or sentry flying apart. */
public class FXRobotExplosion extends GameObjectFX {
	public FXRobotExplosion(int x, int y) {
		super(x, y, 162, 800, 0);
	}

	@Override
	public void run() {
		super.run();
		z = (animationStateMax - animationState) * Game.realTilesize / animationStateMax;
	}
}
