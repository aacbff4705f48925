package com.hg.cyberlords.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.hg.cyberlords.AnimationController;
import com.hg.cyberlords.R;
import com.hg.cyberlords.game.MenuImpl;
import com.hg.cyberlords.util.Util;

import java.util.Vector;

/**
 * The city behind the main menu (the view's background) with cars passing in three layers, back
 * to front; the cars live in MenuImpl.backgroundVehicles.
 */
public class BackgroundCityView extends View implements AnimationController.Animated {
	private static final int[] CAR_IMAGES = { R.drawable.menu_car0, R.drawable.menu_car1, R.drawable.menu_car2,
			R.drawable.menu_car3, R.drawable.menu_car4 };
	/** Layer of each car style: the road cars in front. */
	private static final int[] CAR_LAYER = { 2, 2, 1, 0, 0 };
	private static final int MAX_CARS = 8;

	public int realCanvasWidth;
	/** Per style the animation frames (the same image for every frame). */
	private BitmapDrawable[][] carGfx;

	public BackgroundCityView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getDensity() {
		return Math.max(1, (int) getResources().getDisplayMetrics().density);
	}

	public void onGfxShow() {
		if (MenuImpl.backgroundVehicles == null) {
			MenuImpl.backgroundVehicles = new Vector[3];
			for (int i = 0; i < 3; i++) {
				MenuImpl.backgroundVehicles[i] = new Vector();
			}
		}
		if (carGfx == null) {
			carGfx = new BitmapDrawable[CAR_IMAGES.length][];
			for (int i = 0; i < CAR_IMAGES.length; i++) {
				BitmapDrawable car = (BitmapDrawable) getResources().getDrawable(CAR_IMAGES[i]);
				carGfx[i] = new BitmapDrawable[] { car, car, car, car };
			}
		}
	}

	public void onGfxHidden() {
		for (int i = 0; i < 3; i++) {
			MenuImpl.backgroundVehicles[i].removeAllElements();
		}
		carGfx = null;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		realCanvasWidth = w;
	}

	/** Moves the cars, drops those that left the screen and now and then sends a new one. */
	public void nextStep() {
		BitmapDrawable[][] gfx = carGfx;
		if (gfx == null || getHeight() == 0) {
			return;
		}
		int cars = 0;
		for (int l = 0; l < 3; l++) {
			Vector layer = MenuImpl.backgroundVehicles[l];
			for (int i = layer.size() - 1; i >= 0; i--) {
				if (!((MenuCarObject) layer.elementAt(i)).run()) {
					layer.removeElementAt(i);
				}
			}
			cars += layer.size();
		}
		if (cars < MAX_CARS && Util.random(25) == 0) {
			int style = Util.random(CAR_IMAGES.length);
			MenuImpl.backgroundVehicles[CAR_LAYER[style]].addElement(new MenuCarObject(style, gfx[style], this));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int l = 0; l < 3; l++) {
			Object[] cars = MenuImpl.backgroundVehicles[l].toArray();
			for (int i = 0; i < cars.length; i++) {
				((MenuCarObject) cars[i]).draw(canvas, getDensity());
			}
		}
	}
}
