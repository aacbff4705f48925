/*
 * Button that draws its own background behind its text and an optional src drawable on top at its
 * right edge. The background is taken off the View at construction, so the base class no longer
 * paints it, and onMeasure can place it as a band narrower than the view. onMeasure sets the
 * bounds of both drawables, and onDraw paints them in the order background, text, src.
 */
package com.hg.cyberlords.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.Button;

public class MenuButton extends Button
{
	private TextPaint paint;
	
	public MenuButton(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}
	
	public MenuButton(Context context)
	{
		super(context);
	}

	public MenuButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		parseAttributes(attrs);
		setFocusable(true);
		setClickable(true);

	}

	private Drawable src;
	private Drawable background;
	private StaticLayout layout;
	private int backgroundHeight;


	private void parseAttributes(AttributeSet attributeSet)
	{
		// Only the first src attribute counts; the loop stops there even when it names no
		// resource.
		for(int i = 0; i < attributeSet.getAttributeCount(); i++) {
			if (attributeSet.getAttributeName(i).equals("src")) {
				int src_id = attributeSet.getAttributeResourceValue(i, 0);
				if(src_id != 0)
					src = getResources().getDrawable(src_id);
				break;
			}
		}
		
		background = getBackground();
		// Leaves painting of the background to onDraw alone.
		setBackgroundDrawable(null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		
		// Keeps the height from before any growth, so the background band stays this tall.
		backgroundHeight = height;
		
		if(heightMode != MeasureSpec.EXACTLY && src != null) {
			int contentHeight = src.getIntrinsicHeight()
					+ getCompoundPaddingTop() + getCompoundPaddingBottom();
			if(height < contentHeight) {
				setMeasuredDimension(width, contentHeight);
				height = contentHeight;
			}	
		}
		
		if(src != null && background != null) {
			// Centers the band and ends it at half the src width, so src overlaps it; with the
			// numbers above the band is 0,30,170,70 and src is 140,0,200,80.
			int top = (height - backgroundHeight) / 2;
			background.setBounds(0, top, width - src.getIntrinsicWidth() / 2, top + backgroundHeight);
			
			int src_start_x = getMeasuredWidth() - src.getIntrinsicWidth();
			src.setBounds(src_start_x, 0, src_start_x+src.getIntrinsicWidth(), src.getIntrinsicHeight());
		} else if(background != null) {
			background.setBounds(0, 0, width, height);
		}

	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Drawn first so the text from super.onDraw sits on top of it.
		if(background != null)
			background.draw(canvas);
		
		super.onDraw(canvas);
		
		if(src != null) {
			src.draw(canvas);
		}
	}
}
