/*
 * Bridges page calls and one HorizontalSeekBar. open reads the options, builds and sizes the bar
 * and inserts it into the window, and setValue, lock and unlock then act on that bar. The bar's
 * touches come back through the ProcessChangedListener methods to sendEvent, which answers through
 * the context the bar returns from getModuleContext, the one open gave it. Each open replaces
 * mSeekBar, and since nothing removes views, earlier bars stay in the window but can no longer be
 * reached.
 */
package com.uzmap.pkg.uzmodules.uzUISlider;

import android.content.Context;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The module that the host calls: open puts a HorizontalSeekBar into the window, and its touch
 * events go back to the open call's callback as {"eventType", "value"}.
 */
public class UzUISlider extends UZModule implements ProcessChangedListener {
	/**
	 * Null until open runs, so setValue, lock and unlock must come after it.
	 */
	private HorizontalSeekBar mSeekBar;

	public UzUISlider(Context context) {
		super(context);
	}

	/**
	 * {"rect": {x, y, w, h}, "thumb": path, "thumbW", "thumbH", "bgColor", "bgImg", "activeColor",
	 * "activeImg", "min", "max", "step", "value", "bubble": {...}, "fixedOn", "fixed"}; sizes in dip.
	 */
	public void jsmethod_open(UZModuleContext moduleContext) {
		// rect is required: without it optJSONObject returns null and the next line throws.
		JSONObject rect = moduleContext.optJSONObject("rect");
		int x = rect.optInt("x");
		int y = rect.optInt("y");
		int w = rect.optInt("w");
		int h = rect.optInt("h");
		int thumbW = moduleContext.optInt("thumbW", 20);
		int thumbH = moduleContext.optInt("thumbH", 20);
		// min is read first because it is also the default for value.
		double min = moduleContext.optDouble("min", 0);
		String fixedOn = moduleContext.optString("fixedOn");
		boolean fixed = moduleContext.optBoolean("fixed", true);
		mSeekBar = new HorizontalSeekBar(mContext);
		mSeekBar.setModule(this);
		mSeekBar.setModulecontext(moduleContext);
		mSeekBar.init(x, y, w, h, UZUtility.getLocalImage(moduleContext.optString("thumb")), thumbW, thumbH,
				UZUtility.parseCssColor(moduleContext.optString("bgColor", "#CCCCCC")),
				UZUtility.getLocalImage(moduleContext.optString("bgImg")),
				UZUtility.parseCssColor(moduleContext.optString("activeColor", "#1E90FF")),
				UZUtility.getLocalImage(moduleContext.optString("activeImg")),
				min, moduleContext.optDouble("max", 100), moduleContext.optDouble("step", 1),
				moduleContext.optDouble("value", min), fixedOn, fixed);
		mSeekBar.setListener(this);
		// The height is the larger of h and thumbH so that a thumb taller than the track fits: h 4
		// with the default thumbH 20 gives 20 dip.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(UZUtility.dipToPix(w),
				UZUtility.dipToPix(Math.max(h, thumbH)));
		layoutParams.setMargins(UZUtility.dipToPix(x), UZUtility.dipToPix(y), 0, 0);
		insertViewToCurWindow(mSeekBar, layoutParams, fixedOn, fixed);
	}

	/** {"value": {"min", "max", "step", "value"}}, any of them. */
	public void jsmethod_setValue(UZModuleContext moduleContext) {
		mSeekBar.setValue(moduleContext);
	}

	public void jsmethod_lock(UZModuleContext moduleContext) {
		mSeekBar.mIsLock = true;
	}

	public void jsmethod_unlock(UZModuleContext moduleContext) {
		mSeekBar.mIsLock = false;
	}

	@Override
	public void onProcessChanging(HorizontalSeekBar seekBar) {
		sendEvent("changing", seekBar);
	}

	@Override
	public void onProcessChangeClick(HorizontalSeekBar seekBar) {
		sendEvent("click", seekBar);
	}

	@Override
	public void onProcessChangeStop(HorizontalSeekBar seekBar) {
		sendEvent("stop", seekBar);
	}

	private void sendEvent(String eventType, HorizontalSeekBar seekBar) {
		JSONObject ret = new JSONObject();
		try {
			ret.put("eventType", eventType);
			// A NaN or infinite value makes put throw; the exception is only printed, and the
			// object, without value, is still sent.
			ret.put("value", seekBar.getCurrentValue());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		seekBar.getModuleContext().success(ret, false);
	}
}
