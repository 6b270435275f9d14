/*
 * Opens the module in a fresh Activity with a bar 220 wide and 4 high, over 0 to 100 in steps of
 * 10, set at 30. It drives the bar through SliderExample's call and touch and checks the events,
 * the drawn fill and the bubble. Robolectric's default density is 1, so dip and px agree here. In
 * the traces below a value is x px / 200 times the range, cut down to the step.
 */
package com.uzmap.pkg.uzmodules.uzUISlider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The module as SliderExample joins it: w 220 px, thumb r 10 px, so x px from the bar's left is value x / 2. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UzUISliderTest {
	private Activity mActivity;
	private UzUISlider mModule;
	private ViewGroup mWindow;
	private View mBar;
	private final List<String> mEvents = new ArrayList<>();

	/**
	 * Each call builds a new Activity and module, so a test may open several times; options are
	 * pasted after value 30, must begin with a comma, and a repeated key such as max replaces the
	 * earlier one.
	 */
	private void open(String options) throws Exception {
		mActivity = Robolectric.buildActivity(Activity.class).setup().get();
		mModule = new UzUISlider(mActivity);
		call("open", "{\"rect\": {\"x\": 0, \"y\": 0, \"w\": 220, \"h\": 4}, \"min\": 0, \"max\": 100, \"step\": 10, "
				+ "\"value\": 30" + options + "}");
		mWindow = mActivity.findViewById(android.R.id.content);
		mBar = mWindow.getChildAt(mWindow.getChildCount() - 1);
	}

	private void call(String name, String param) throws Exception {
		SliderExample.call(mModule, name, param, (ret, delete) -> mEvents.add(ret.optString("eventType") + " " + ret.optString("value")));
	}

	private void touch(String action, float x) {
		int[] location = new int[2];
		mBar.getLocationInWindow(location);
		SliderExample.touch(mActivity, action, location[0] + x, location[1] + 2);
	}

	private void tap(float x) {
		touch("down", x);
		touch("up", x);
	}

	/** Where the drawn active fill ends: the thumb's centre. */
	private int fillEnd() {
		Bitmap bitmap = Bitmap.createBitmap(mBar.getWidth(), mBar.getHeight(), Bitmap.Config.ARGB_8888);
		mBar.draw(new Canvas(bitmap));
		int x = bitmap.getWidth() - 1;
		// Scans row 2 leftward from the right edge for the first pixel in the default active
		// colour; if there is none, x reaches -1 and getPixel throws.
		while (bitmap.getPixel(x, 2) != Color.parseColor("#1E90FF")) {
			x--;
		}
		return x + 1;
	}

	private View bubble() {
		return mWindow.getChildAt(0);
	}

	@Test
	public void openPutsTheBarInTheWindowWithTheThumbAtTheValue() throws Exception {
		open("");
		assertTrue(mBar instanceof HorizontalSeekBar);
		assertEquals(220, mBar.getWidth());
		assertEquals(20, mBar.getHeight());
		assertEquals(70, fillEnd());
	}

	@Test
	public void bubbleFollowsItsStateAndDirection() throws Exception {
		open("");
		assertEquals(View.VISIBLE, bubble().getVisibility());
		assertEquals("30.0", ((TextView) bubble()).getText().toString());
		assertTrue(bubble().getBottom() <= mBar.getTop());
		open(", \"bubble\": {\"direction\": \"bottom\", \"w\": 40, \"h\": 20}");
		assertTrue(bubble().getTop() >= mBar.getTop() + 4);
		open(", \"bubble\": {\"state\": \"highlight\"}");
		assertEquals(View.GONE, bubble().getVisibility());
		// In highlight state the bubble shows only while the finger is down, and x 100 gives 50.
		touch("down", 100);
		assertEquals(View.VISIBLE, bubble().getVisibility());
		assertEquals("50.0", ((TextView) bubble()).getText().toString());
		touch("up", 100);
		assertEquals(View.GONE, bubble().getVisibility());
		open(", \"bubble\": {\"state\": \"hide\"}");
		assertEquals(1, mWindow.getChildCount());
	}

	@Test
	public void dragReportsChangingThenStop() throws Exception {
		open("");
		touch("down", 25);
		touch("move", 105);
		touch("up", 105);
		// Down at 25 gives 12.5, cut to 10, and the move to 105 gives 52.5, cut to 50. The fill
		// ends at 10 + 105 = 115, so the thumb follows the finger rather than the cut value.
		assertEquals(List.of("changing 10.0", "changing 50.0", "stop 50.0"), mEvents);
		assertEquals(115, fillEnd());
	}

	@Test
	public void tapReportsClick() throws Exception {
		open("");
		tap(45);
		// A down and an up at one point report changing then click: 45 gives 22.5, cut to 20.
		assertEquals(List.of("changing 20.0", "click 20.0"), mEvents);
	}

	@Test
	public void setValueMovesTheThumbAndTheBubble() throws Exception {
		open("");
		call("setValue", "{\"value\": {\"value\": 80}}");
		assertEquals(170, fillEnd());
		assertEquals("80.0", ((TextView) bubble()).getText().toString());
		assertEquals(160, bubble().getLeft() + bubble().getWidth() / 2, 1);
	}

	@Test
	public void lockedTouchesChangeAndReportNothing() throws Exception {
		open("");
		call("lock", "{}");
		// While locked, the tap at 150 sends nothing and the fill stays at 70; once unlocked, it
		// gives 75, cut to 70.
		tap(150);
		assertEquals(List.of(), mEvents);
		assertEquals(70, fillEnd());
		call("unlock", "{}");
		tap(150);
		assertEquals(List.of("changing 70.0", "click 70.0"), mEvents);
	}

	@Test
	public void valueSnapsDownIsCutToTheStepAndCappedAtMax() throws Exception {
		open(", \"max\": 1.7, \"step\": 0.1, \"value\": 0.5");
		touch("down", 36);
		touch("move", 500);
		// With range 1.7 and step 0.1, 36 px gives 36 / 200 times 1.7, about 0.306, cut to 0.3;
		// 500 px lies beyond the bar and is capped at 1.7.
		assertEquals(List.of("changing 0.3", "changing 1.7"), mEvents);
		assertEquals("1.7", ((TextView) bubble()).getText().toString());
	}

	@Test
	public void setValueKeepsTheKeysLeftOut() throws Exception {
		open("");
		call("setValue", "{\"value\": {\"step\": 5}}");
		assertEquals(70, fillEnd());
		tap(115);
		tap(219);
		// Only step changes, so the value stays 30 (fill 70); 115 gives 57.5, cut to 55, and 219
		// gives 109.5, capped at 100.
		assertEquals(List.of("changing 55.0", "click 55.0", "changing 100.0", "click 100.0"), mEvents);
	}
}
