package com.hg.cyberlords.menu;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;

import com.hg.cyberlords.util.Util;

/**
 * A car object in the Menu Background!
 * 
 */
public class MenuCarObject {
	/**
	 * The frame index is animation / animationScale, so each of frames 0 to 3 holds for two ticks
	 * and the cycle ping-pongs.
	 */
	final public int maxAnimation = 4;
	final public int animationScale = 2;
	
	public int style;
	public BitmapDrawable[] carGfx;
	public int animation;
	public int animationDirection;
	public int direction;
	public BackgroundCityView parent;
	public float speed;
	public float x;
	public float y;
	
	
	public MenuCarObject(int style, BitmapDrawable[] carGfx, BackgroundCityView parent)
	{
		this.style = style;
		this.carGfx = carGfx;
		this.parent = parent;
		this.animation = 0;
		this.animationDirection = 1;
		// Gives -1 (moving left) or 1 (moving right) when the draw is 0 or 1.
		this.direction = (Util.random(2)*2)-1;
		// la sprite parte fuori dallo schermo, dal lato da cui entra
		if(this.direction == -1)
			this.x = parent.realCanvasWidth+(64*parent.getDensity());
		else if( this.direction == 1 )
			this.x = -(64*parent.getDensity());
		// Styles outside 0 to 4 keep this speed and leave y at 0.
		this.speed = 2;
		switch( this.style )
		{
			case 4:
				this.y = (parent.getHeight()*0.5f)+Util.random(parent.getHeight()/4);
				this.speed = 1.5f;
				break;
			case 3:
				this.y = (parent.getHeight()*0.5f)+Util.random(parent.getHeight()/4);
				this.speed = 1.75f;
				break;
			case 2:
				this.y = (parent.getHeight()*0.5f)+Util.random(parent.getHeight()/4);
				this.speed = 2f;
				break;
			case 1:
				this.y = (parent.getHeight()*0.65f)+Util.random(parent.getHeight()/8);
				this.speed = 0.75f;
				break;
			case 0:
				this.y = (parent.getHeight()*0.65f)+Util.random(parent.getHeight()/8);
				this.speed = 1f;
				break;
		}
		// With a draw of 0 to 49 this scales speed to 50 to 99%; e.g. style 2 ends between 1.0 and
		// 1.98.
		this.speed = this.speed * (50+Util.random(50))/100f;
	}
	
	/**
	 * @return true if object is in game. False if it went out boundaries.
	 */
	public boolean run()
	{
		// Move
		this.x += parent.getDensity()*this.speed*this.direction;
		
		// Animate
		if((this.animation+this.animationDirection)/this.animationScale >= this.maxAnimation) this.animationDirection = -1;
		// to be sure not to cause ArrayOutOfIndex if some error occurs and animation remains out of bounds
		if((this.animation+this.animationDirection)/this.animationScale < 0) this.animationDirection = 1;
		// Integer division truncates toward zero, so on the way down animation reaches -1 before
		// turning; -1 / 2 is still frame 0.
		this.animation += this.animationDirection;
		
		// Check boundary
		boolean inGame = true;
		// Only the side the car is heading for is checked, so its start position beyond the
		// opposite edge does not remove it.
		if(this.x > parent.realCanvasWidth+(48*parent.getDensity()) && this.direction == 1) inGame = false;
		if(this.x < -(48*parent.getDensity()) && this.direction == -1 ) inGame = false;
		return inGame;
	}
	
	/**
	 * Draws the object onto the given canvas
	 * @param canvas
	 * @param scaling: unused, the parent's density is used instead
	 */
	public void draw(Canvas canvas, float scaling)
	{
		Matrix matrix = new Matrix();
		
		// car
		if( direction == 1 )
		{
			matrix.preTranslate( this.x,this.y );
			matrix.preScale( parent.getDensity(),parent.getDensity());
		}
		if( direction == -1 )
		{
			matrix.postTranslate( this.x, this.y );
			// The negative x scale mirrors left-moving cars, so the bitmap extends leftwards from
			// x.
			matrix.preScale(-parent.getDensity(),parent.getDensity());
		}
		
		canvas.drawBitmap(this.carGfx[this.animation/this.animationScale].getBitmap(), matrix, null );
		
	}
}
