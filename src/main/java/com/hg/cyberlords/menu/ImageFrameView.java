/*
 * Shows one cell of a sprite sheet laid out as a framesX by framesY grid, with the cell chosen by
 * frameX and frameY; all of these and the image resource are read from XML attributes. The image
 * is scaled by the app's display density. The view is measured one cell tall, and the chosen cell
 * is drawn centered and clipped to its own rectangle. A view built without attributes keeps img
 * null, so measuring and drawing fall back to plain View behavior.
 */
package com.hg.cyberlords.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.hg.cyberlords.CyberlordsApp;

public class ImageFrameView extends View
{
	private int framesX = 1;
	private int framesY = 1;
	private int frameX = 0;
	private int frameY = 0;
	/**
	 * Full sheet size in pixels after density scaling, e.g. a 128x64 intrinsic image at density 2
	 * gives 256x128.
	 */
	private int imageWidth;
	private int imageHeight;
	private float mDensity;
	private Drawable img;
	
	public ImageFrameView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		// Must be set before readAttributes runs, since that method uses it to compute imageWidth
		// and imageHeight.
		mDensity = CyberlordsApp.getApplication().getDensity();
		
		readAttributes(attrs);
	}

	public ImageFrameView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public ImageFrameView(Context context)
	{
		super(context);
	}
	
	private void readAttributes(AttributeSet attrs)
	{
		int attribute_count = attrs.getAttributeCount();
		for (int i = 0; i < attribute_count; i++)
		{
			// Names are matched exactly, whatever their namespace, and a later duplicate overrides
			// an earlier one.
			if (attrs.getAttributeName(i).equals("image"))
			{
				int resId = attrs.getAttributeResourceValue(i,0);
				if (resId != 0)
				{
					this.img = CyberlordsApp.getApplication().getResources().getDrawable(resId);
					imageHeight = (int) (img.getIntrinsicHeight() * mDensity);
					imageWidth = (int) (img.getIntrinsicWidth() * mDensity);
				}
			}
			if ( attrs.getAttributeName(i).equals("framesX") )
			{
				// A missing or zero count reads as 0, which turns off both drawing and the height
				// override.
				framesX = attrs.getAttributeIntValue(i,0);
			}
			if ( attrs.getAttributeName(i).equals("framesY") )
			{
				framesY = attrs.getAttributeIntValue(i,0);
			}
			if ( attrs.getAttributeName(i).equals("frameX") )
			{
				frameX = attrs.getAttributeIntValue(i,0);
			}
			if ( attrs.getAttributeName(i).equals("frameY") )
			{
				frameY = attrs.getAttributeIntValue(i,0);
			}
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// the width measured by View stays; without a usable image the height too
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();
		if ( img != null && framesX > 0 && framesY > 0)
		{
			// One row's height, e.g. 64 intrinsic at density 2 with framesY 2 gives 64.
			h = (int) (img.getIntrinsicHeight() * mDensity) / framesY;
		}
		
		setMeasuredDimension(w, h);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		if (img != null && framesX > 0 && framesY > 0)
		{
			Matrix matrix = new Matrix();
			// Shifts the sheet so the chosen cell lands centered: with imageWidth 256, framesX 4
			// and a view 100 wide, a cell is 64 wide, and frameX 1 gives (100-64)/2 - 64 = -46, so
			// the cell spanning 64..128 of the scaled sheet starts at x 18.
			float left = (getWidth() - imageWidth / framesX) / 2 - (imageWidth / framesX) * frameX;
			float top = (getHeight() - imageHeight / framesY) / 2 - (imageHeight / framesY) * frameY;
			
			matrix.preTranslate(left, top);
			// Pre-scaling makes the matrix scale bitmap coordinates first and then translate them.
			matrix.preScale(mDensity, mDensity);
			
			canvas.save();
			// Clips to the centered cell, x 18 to 82 in the example above, so neighboring frames
			// stay hidden.
			canvas.clipRect((getWidth() - imageWidth / framesX) / 2,
				(getHeight() - imageHeight / framesY) / 2,
				(getWidth() + imageWidth / framesX) / 2,
				(getHeight() + imageHeight / framesY) / 2
			);
			canvas.drawBitmap(
				((BitmapDrawable) img).getBitmap(),
				matrix,
				null
			);
			canvas.restore();
		}
	}
}
