package com.hg.cyberlords;

import android.view.View;

import java.util.Vector;

/**
 * Drives the animated menu views: each timer tick advances every registered view one step and
 * redraws it. stop() drops them all; the menu registers its views again on resume.
 */
public class AnimationController {

	/** A view with an animation of its own. */
	public interface Animated {
		void nextStep();
	}

	private static AnimationController instance;

	private Vector views = new Vector();

	public static AnimationController getInstance() {
		if (instance == null) {
			instance = new AnimationController();
		}
		return instance;
	}

	public void register(View view) {
		if (!views.contains(view)) {
			views.addElement(view);
		}
	}

	public void nextStep() {
		Object[] list = views.toArray();
		for (int i = 0; i < list.length; i++) {
			if (list[i] instanceof Animated) {
				((Animated) list[i]).nextStep();
			}
			((View) list[i]).postInvalidate();
		}
	}

	public void stop() {
		views.removeAllElements();
	}
}
