package com.hg.cyberlords.game;

/** The ground marker of an area exit: image 257, frame = direction (0 up, 1 down, 2 left, 3 right). */
public class GameObjectDirectionArrow extends GameObject {
	public GameObjectDirectionArrow(int x, int y, int direction) {
		this.x = x;
		this.y = y;
		yOffset = Game.realTilesize / 2;
		animImage = 257;
		animFrame = direction;
	}
}
