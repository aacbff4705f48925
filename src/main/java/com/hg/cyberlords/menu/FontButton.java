package com.hg.cyberlords.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

import java.util.HashMap;

/**
 * Button che, se richiesto, riscala il proprio testo per farlo stare
 * nella larghezza della vista.
 */
public class FontButton extends Button
{	
	/**
	 * Without attributes autoscaling stays off, so this behaves as a plain Button.
	 */
	public FontButton( Context context )
	{
		super(context);
	}

	public FontButton( Context context, AttributeSet attrs )
	{
		super(context, attrs);
		
		this.readAttributes(attrs);
	}

	public FontButton(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		
		this.readAttributes(attrs);
	}

	/*
	 * I parametri accettati per questo custom widget sono fontname (letto ma
	 * non applicato), e textautoscale per far si che il suo testo si riscali
	 * da solo per stare nei confini della vista
	 */
	private final static String FONTFACE_ATTRIBUTE_NAME = "fontname";
	private final static String TEXT_AUTOMATIC_SCALING = "textautoscale";
	private final static String FONTFILE_ENDING = ".ttf";
	private static HashMap<String, Typeface> readyFonts;
	private final static float MIN_PERCENTAGE_OF_ORIGINAL_TEXT_SIZE = 50f;
	private final static float MAX_PERCENTAGE_OF_WIDTH = 90f;
	
	private boolean useTextAutomaticScaling = false;
	float originalTextSize = -1f;
	
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		
	}
	
	// readAttributes function // {{{
	private void readAttributes(AttributeSet attrs)
	{
		int attribute_count = attrs.getAttributeCount();
		for(int i=0;i<attribute_count;i++)
		{
			String attr_name = attrs.getAttributeName(i);
			if( FontButton.FONTFACE_ATTRIBUTE_NAME.equalsIgnoreCase(attr_name) )
			{
				attrs.getAttributeValue(i);
			}
			// Matched case-insensitively; a value that cannot be read as a boolean gives false.
			if( FontButton.TEXT_AUTOMATIC_SCALING.equalsIgnoreCase(attr_name) )
				this.useTextAutomaticScaling = attrs.getAttributeBooleanValue(i, false);
		}
	} // }}}
	
	// onSizeChanged callback // {{{
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if( !this.useTextAutomaticScaling )
		{ // old behaviour
			super.onSizeChanged(w, h, oldw, oldh);
			return;
		}
		
		// se già avevano riscalato il font precedentemente, dobbiamo riportarlo alla
		// originale per misurare.
		if( this.originalTextSize != -1f )
		{
			// Restore the unscaled size before measuring so repeated size changes do not shrink
			// the text again and again.
			this.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.originalTextSize);
			this.originalTextSize = -1f;
		}
			
		super.onSizeChanged( w, h, oldw, oldh);
		
		// Measure how much text space we have
		Paint textFont = new Paint();
		textFont.setTypeface(this.getTypeface());
		textFont.setTextSize(this.getTextSize());
		textFont.setTextScaleX(this.getTextScaleX());
		float text_x_size = textFont.measureText(this.getText().toString());
		// The text may use 90% of the view width; for example w = 200 gives a target of 180 px.
		float target_size = w * FontButton.MAX_PERCENTAGE_OF_WIDTH / 100f;
		
		// if the space is not big enough for the text, we scale it onto the fly
		if( text_x_size > target_size )
		{
				// Stored even when the shrink below is skipped, so the next size change restores
				// from this value.
				this.originalTextSize = this.getTextSize();
				// Size scales in proportion to width: text 240 px wide at size 30 into a 180 px
				// target gives 22.5. It is applied only if it stays above half the original size;
				// otherwise the original size is kept and the text overflows.
				float new_ts = target_size * this.originalTextSize / text_x_size;
				// we don't want to make it *too* small.
				if( new_ts > this.originalTextSize * FontButton.MIN_PERCENTAGE_OF_ORIGINAL_TEXT_SIZE / 100f )
				{
					// size in pixels, like getTextSize()
					this.setTextSize(TypedValue.COMPLEX_UNIT_PX, new_ts);
				}
		}
	}
	// }}} onSizeChanged callback

}
