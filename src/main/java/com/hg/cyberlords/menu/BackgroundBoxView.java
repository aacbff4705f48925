package com.hg.cyberlords.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.hg.cyberlords.R;

/**
 * The framed box behind a help page; its graphic is held only while the page is shown.
 */
public class BackgroundBoxView extends View {
	private Drawable box;

	public BackgroundBoxView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void onGfxShow() {
		box = getResources().getDrawable(R.drawable.menu_box);
		invalidate();
	}

	public void onGfxHidden() {
		box = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (box != null) {
			box.setBounds(0, 0, getWidth(), getHeight());
			box.draw(canvas);
		}
	}
}
