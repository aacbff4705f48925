package com.hg.cyberlords;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches Main as Android would, on a landscape phone screen, and runs the steps given
 * in the property "steps" (separated by ';') or in the file named by "steps.file" (one a line):
 * extra NAME VALUE (a launch extra, before the launch), wait MS, tap ID_NAME_OR_TEXT, key CODE,
 * keydown CODE, keyup CODE (Android key codes), touch X Y, press X Y, move X Y, release X Y,
 * stick X Y (a joystick move, -1..1; stick 0 0 centres it), leave (as by the home key), return,
 * command N [P] (HG.handleCommand, for the debug commands that no screen calls), shot NAME (writes
 * target/screens/NAME.png). After each step it prints the activity and the texts on screen. Run by
 * the README's start command, not by the test command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-hdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		List<String> steps = new ArrayList<>();
		String file = System.getProperty("steps.file");
		if (file != null) {
			steps.addAll(Files.readAllLines(Paths.get(file)));
		}
		steps.addAll(Arrays.asList(System.getProperty("steps", "wait 3000;shot start").split(";")));
		Host.setUp();
		Host host = new Host();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		for (String s : steps) {
			String[] w = s.trim().split(" ", 3);
			if (w[0].equals("extra")) {
				if (w[2].equals("true") || w[2].equals("false")) {
					intent.putExtra(w[1], Boolean.parseBoolean(w[2]));
				} else {
					intent.putExtra(w[1], w[2]);
				}
			}
		}
		intent.setClassName("com.hg.cyberlords", Main.class.getName());
		host.launch(Main.class, intent);
		for (String s : steps) {
			String[] w = s.trim().split(" ");
			if (w[0].isEmpty() || w[0].equals("extra") || w[0].startsWith("#")) {
				continue;
			}
			switch (w[0]) {
				case "wait":
					host.run(Long.parseLong(w[1]));
					break;
				case "tap": {
					String name = s.trim().substring(4);
					View v = Host.find(host.root(), name);
					if (v == null) {
						System.out.println("start: nothing to tap named " + name);
					} else {
						tap(v);
					}
					break;
				}
				case "key":
				case "keydown":
				case "keyup": {
					int code = Integer.parseInt(w[1]);
					if (!w[0].equals("keyup")) {
						host.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
					}
					if (!w[0].equals("keydown")) {
						host.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
					}
					break;
				}
				case "touch":
					touch(host, MotionEvent.ACTION_DOWN, w);
					host.run(50);
					touch(host, MotionEvent.ACTION_UP, w);
					break;
				case "press":
					touch(host, MotionEvent.ACTION_DOWN, w);
					break;
				case "move":
					touch(host, MotionEvent.ACTION_MOVE, w);
					break;
				case "release":
					touch(host, MotionEvent.ACTION_UP, w);
					break;
				case "stick":
					host.stick(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
					break;
				case "leave":
					host.leave();
					break;
				case "return":
					host.comeBack();
					break;
				case "command":
					HG.handleCommand(Integer.parseInt(w[1]), w.length > 2 ? Integer.parseInt(w[2]) : 0);
					break;
				case "shot":
					shot(host.root(), w[1]);
					break;
				default:
					System.out.println("start: unknown step " + s);
			}
			host.run(100);
			List<String> texts = new ArrayList<>();
			Host.texts(host.root(), texts);
			System.out.println("[" + s.trim() + "] " + host.current().getClass().getSimpleName() + " " + texts);
		}
	}

	/** A click, or an item click where the view stands in a list. */
	private static void tap(View v) {
		for (ViewParent p = v.getParent(); p instanceof View; p = p.getParent()) {
			if (p instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) p;
				int pos = list.getPositionForView(v);
				list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
				return;
			}
		}
		v.performClick();
	}

	private static void touch(Host host, int action, String[] w) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, Float.parseFloat(w[1]), Float.parseFloat(w[2]), 0);
		host.root().dispatchTouchEvent(e);
		e.recycle();
	}

	private static void shot(View v, String name) throws Exception {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		File f = new File("target/screens/" + name + ".png");
		f.getParentFile().mkdirs();
		try (FileOutputStream o = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		System.out.println("start: wrote " + f.getPath());
	}
}
