package com.hg.cyberlords.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.hg.cyberlords.AnimationController;

/**
 * The scrolling button row of the main menu; each arrow shows while the row can scroll its way.
 */
public class MenuHorizontalScrollView extends HorizontalScrollView implements AnimationController.Animated {
	private ScrollArrowView leftArrow;
	private ScrollArrowView rightArrow;

	public MenuHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setArrows(ScrollArrowView left, ScrollArrowView right) {
		leftArrow = left;
		rightArrow = right;
	}

	public void nextStep() {
		leftArrow.fadeStatus = canScrollHorizontally(-1) ? 200 : 0;
		rightArrow.fadeStatus = canScrollHorizontally(1) ? 200 : 0;
		leftArrow.tickStatus++;
		rightArrow.tickStatus++;
		leftArrow.postInvalidate();
		rightArrow.postInvalidate();
	}
}
