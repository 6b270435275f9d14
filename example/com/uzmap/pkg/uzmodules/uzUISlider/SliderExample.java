/*
 * Plays a scripted session of the slider under Robolectric: run builds a resumed Activity, creates
 * UzUISlider on it, and sends each JSON step to one of two helpers, call, which invokes a
 * jsmethod_ by reflection, or touch, which dispatches a MotionEvent to the window. Both helpers
 * idle the main looper for 200 ms so that posted work settles before the next step, and
 * UzUISliderTest reuses them. The whole decor view is then drawn into a bitmap and saved.
 */
package com.uzmap.pkg.uzmodules.uzUISlider;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;
import java.util.function.BiConsumer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part, for a try-out: opens an Activity as the window, creates UzUISlider and plays the
 * steps of the JSON file -Dcalls, {"call": NAME, "param": {...}} or {"touch": "down"|"move"|"up",
 * "x": px, "y": px}; prints each callback as "NAME: json" and saves a PNG of the window to -Dshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SliderExample {
	/**
	 * Maps a step's touch name to its MotionEvent action; a name not listed gives null, which
	 * fails when unboxed into obtain's int action.
	 */
	private static final Map<String, Integer> ACTIONS = Map.of("down", MotionEvent.ACTION_DOWN,
			"move", MotionEvent.ACTION_MOVE, "up", MotionEvent.ACTION_UP);

	@Test
	public void run() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UzUISlider module = new UzUISlider(activity);
		JSONArray steps = new JSONArray(new String(Files.readAllBytes(Paths.get(System.getProperty("calls")))));
		for (int i = 0; i < steps.length(); i++) {
			JSONObject step = steps.getJSONObject(i);
			String name = step.optString("call");
			if (step.has("call")) {
				// A param written as an object in the file comes back from optString as its JSON
				// text, which UZModuleContext parses again; the printed callback ignores the
				// delete flag.
				call(module, name, step.optString("param", "{}"), (ret, delete) -> System.out.println(name + ": " + ret));
			} else {
				touch(activity, step.getString("touch"), (float) step.getDouble("x"), (float) step.getDouble("y"));
			}
		}
		View window = activity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream(System.getProperty("shot"))) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Calls jsmethod_NAME with a context of param whose callback is the given one, then idles. */
	static void call(UzUISlider module, String name, String param, BiConsumer<JSONObject, Boolean> callback)
			throws Exception {
		// getMethod finds only a public jsmethod_NAME taking one UZModuleContext; an unknown name
		// throws NoSuchMethodException, and anything the method throws arrives wrapped in
		// InvocationTargetException.
		UzUISlider.class.getMethod("jsmethod_" + name, UZModuleContext.class).invoke(module,
				new UZModuleContext(param, callback));
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	/** Sends one touch at window px x, y, then idles. */
	static void touch(Activity activity, String action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, ACTIONS.get(action), x, y, 0));
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
	}
}
