package com.hg.cyberlords;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays the Android host's part under Robolectric: media info (one second a medium, looping ones
 * without an end), the sdk-sandbox flag that LocalActivityManager needs, the main looper in real
 * time, and the activity manager (starts what the app asked to start, returns to the previous
 * activity when the top one finishes, and tells the ActivityGroup shadow its current child).
 */
public class Host {
	public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

	public static void setUp() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		final FeatureFlags impl = new FeatureFlagsImpl();
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", Proxy.newProxyInstance(FeatureFlags.class.getClassLoader(),
				new Class[] { FeatureFlags.class }, (proxy, method, args) ->
						method.getName().equals("sandboxActivitySdkBasedContext") ? false : method.invoke(impl, args)));
	}

	/**
	 * The host's media player (robolectric.properties): a looping medium plays on, as a device
	 * loops it. Robolectric's own schedules two ends at each end of a loop, so a looping medium of one
	 * second filled the main looper's queue until the run stood still.
	 */
	@Implements(MediaPlayer.class)
	public static class LoopingMediaPlayer extends ShadowMediaPlayer {
		@Implementation
		@Override
		protected void setLooping(boolean looping) {
			super.setLooping(looping);
			if (looping) {
				MediaInfo info = getMediaInfo();
				// The medium's end is an event at its length; an event that does nothing stands in its
				// place at the new length.
				info.events.clear();
				info.scheduleEventAtOffset(Integer.MAX_VALUE, (player, shadow) -> { });
				info.duration = Integer.MAX_VALUE;
			}
		}
	}

	public Activity launch(Class<? extends Activity> cls, Intent intent) {
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
		stack.add(c);
		c.setup();
		settle();
		return c.get();
	}

	public Activity top() {
		return stack.get(stack.size() - 1).get();
	}

	/** The activity that shows the content: the group's current child, or the top activity. */
	public Activity current() {
		Activity a = top();
		if (a instanceof ActivityGroup) {
			Activity child = ((ActivityGroup) a).getLocalActivityManager().getCurrentActivity();
			if (child != null) {
				return child;
			}
		}
		return a;
	}

	/**
	 * Runs the main looper for ms of real time and does the host's work. The looper's clock moves in
	 * steps of at most 10 ms, so a frame that takes longer than its step slows the clock rather
	 * than piling up.
	 */
	public void run(long ms) {
		long end = System.currentTimeMillis() + ms;
		long last = System.currentTimeMillis();
		do {
			try {
				Thread.sleep(2);
			} catch (InterruptedException e) {
				return;
			}
			long now = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(10, now - last)));
			last = now;
			settle();
			if (now - lastFrame >= 33) {
				lastFrame = now;
				frame();
			}
		} while (System.currentTimeMillis() < end);
	}

	/** Runs until the condition holds, at most ms of real time; returns whether it holds. */
	public boolean until(BooleanSupplier condition, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			run(50);
		}
		return condition.getAsBoolean();
	}

	private void settle() {
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < stack.size(); i++) {
			Activity a = stack.get(i).get();
			if (a instanceof ActivityGroup) {
				Activity child = ((ActivityGroup) a).getLocalActivityManager().getCurrentActivity();
				if (child != null) {
					shadowOf((ActivityGroup) a).setCurrentActivity(child);
				}
				next(child);
			}
			next(a);
		}
		while (stack.size() > 1 && top().isFinishing()) {
			stack.remove(stack.size() - 1).pause().stop().destroy();
			comeBack();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private void next(Activity a) {
		if (a == null) {
			return;
		}
		Intent i = shadowOf(a).getNextStartedActivity();
		if (i != null && i.getComponent() != null) {
			try {
				leave();
				launch(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
			} catch (ClassNotFoundException e) {
				System.out.println("host: no activity " + i.getComponent());
			}
		}
	}

	private long lastFrame;

	/**
	 * The display's part: draws the window about 30 times a second, as the screen would. Each frame
	 * takes a new bitmap: a legacy-mode bitmap keeps a record of all drawn on it, so reused, every
	 * draw took longer and slowed the game clock.
	 */
	private void frame() {
		View v = root();
		if (v.getWidth() > 0 && v.getHeight() > 0) {
			v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
		}
	}

	public View root() {
		return top().getWindow().getDecorView();
	}

	/** A joystick held at x, y (each -1..1; 0 0 centres it), dispatched to the window as Android does. */
	public void stick(float x, float y) {
		MotionEvent.PointerProperties p = new MotionEvent.PointerProperties();
		p.toolType = MotionEvent.TOOL_TYPE_UNKNOWN;
		MotionEvent.PointerCoords c = new MotionEvent.PointerCoords();
		c.setAxisValue(MotionEvent.AXIS_X, x);
		c.setAxisValue(MotionEvent.AXIS_Y, y);
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1, new MotionEvent.PointerProperties[] { p },
				new MotionEvent.PointerCoords[] { c }, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_JOYSTICK, 0);
		root().dispatchGenericMotionEvent(e);
		e.recycle();
	}

	/** The user leaves the app, as by the home key: the top activity is paused and stopped. */
	public void leave() {
		stack.get(stack.size() - 1).pause().stop();
	}

	/** The user comes back: the top activity is restarted and resumed. */
	public void comeBack() {
		stack.get(stack.size() - 1).restart().resume();
	}

	public static void texts(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	public static View find(View v, String idOrText) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v.getId() > 0 && idOrText.equals(idName(v))
				|| v instanceof TextView && idOrText.contentEquals(((TextView) v).getText())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), idOrText);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	private static String idName(View v) {
		try {
			return v.getResources().getResourceEntryName(v.getId());
		} catch (Exception e) {
			return "";
		}
	}
}
