/*
 * Draws an arrow image at the left or right edge of a view 1.5 times the image width, centered
 * vertically. Other code drives the animation through the public fields. fadeStatus sets the base
 * alpha. tickStatus, taken modulo 100, makes the arrow nudge outward and back during the last
 * twenty ticks of each cycle. Neither side is drawn unless arrowAlign is left or right.
 */
package com.hg.cyberlords.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class ScrollArrowView extends View
{
	public int tickStatus;
	public int fadeStatus;
	public Drawable img;
	public boolean alignLeft;
	public boolean alignRight;
	
	public ScrollArrowView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		readAttributes(attrs);
	}

	public ScrollArrowView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
		readAttributes(attrs);
	}

	public ScrollArrowView(Context context)
	{
		super(context);
	}
	
	private void readAttributes(AttributeSet attrs)
	{
		int attribute_count = attrs.getAttributeCount();
		for (int i = 0; i < attribute_count; i++)
		{
			if (attrs.getAttributeName(i).equals("image"))
			{
				int resId = attrs.getAttributeResourceValue(i,0);
				if (resId != 0)
					this.img = this.getResources().getDrawable(resId);
			}
			// Values other than left and right leave both flags unchanged.
			if ( attrs.getAttributeName(i).equals("arrowAlign") )
			{
				String align = attrs.getAttributeValue(i);
				if (align.equals("right"))
				{
					this.alignRight = true;
					this.alignLeft = false;
				}
				if (align.equals("left"))
				{
					this.alignRight = false;
					this.alignLeft = true;
				}
			}
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Needs img set from the image attribute; the width leaves half an image of room for the
		// nudge.
		int w = (int)(img.getIntrinsicWidth() * 1.5f);
		int h = this.getMeasuredHeight();
		setMeasuredDimension(w, h);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		Paint paint = new Paint();
		int offset = 0;
		// A fadeStatus of 0 gives a fully transparent arrow and skips the nudge.
		int alpha = this.fadeStatus;
		if ( this.fadeStatus > 0 )
		{
			// Ticks 81 to 89 push outward and 90 to 99 pull back. With an image 60 wide, tick 185
			// gives phase 85, offset 5 and alpha plus 10, and tick 190 peaks at offset 10 and
			// alpha plus 20.
			if ( tickStatus % 100 > 80 && tickStatus % 100 < 90 )
			{
				offset = (int) ((this.img.getIntrinsicWidth() * (this.tickStatus % 100 - 80)) / 60f);
				alpha += 2 * (this.tickStatus % 100 - 80);
			}
			if ( tickStatus % 100 >= 90 )
			{
				offset = (int) ((this.img.getIntrinsicWidth() * (100 - this.tickStatus % 100)) / 60f);
				alpha += 2 * (100 - this.tickStatus % 100);
			}
		}
		// The nudge can push alpha above 255, so it is capped.
		paint.setAlpha(Math.min(alpha, 255));
		if (alignLeft)
			canvas.drawBitmap(((BitmapDrawable) this.img).getBitmap(), 0 - offset, (getHeight() / 2) - (this.img.getIntrinsicHeight() / 2), paint);
		if (alignRight)
			canvas.drawBitmap(((BitmapDrawable) this.img).getBitmap(), getWidth() - this.img.getIntrinsicWidth() + offset, (getHeight() / 2) - (this.img.getIntrinsicHeight() / 2), paint);
	}
}
