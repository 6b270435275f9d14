/*
 * Reads the bubble settings from the open call's context and builds a centred, padded TextView for
 * the slider to show; the getters hand the settings back unchanged, and nothing here checks state
 * or direction, so any other string is kept as given.
 */
package com.uzmap.pkg.uzmodules.uzUISlider;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import org.json.JSONObject;

/**
 * The bubble that shows the slider's value, set up by the open call's "bubble": state "always",
 * "highlight" or "hide", direction "top" or below, w and h in dip (0 wraps the text), bgColor and
 * titleColor.
 */
public class SliderBubble {
	private TextView mBubbleView;
	private String mState;
	private String mDirection;
	private int mW;
	private int mH;

	public SliderBubble(Context context, UZModuleContext moduleContext, UzUISlider module) {
		JSONObject bubble = moduleContext.optJSONObject("bubble");
		// A missing bubble object gives every default: always shown, on top, sized to its text.
		if (bubble == null) {
			bubble = new JSONObject();
		}
		mState = bubble.optString("state", "always");
		mDirection = bubble.optString("direction", "top");
		// optInt gives 0 for a missing w or h, and dipToPix(0) stays 0.
		mW = UZUtility.dipToPix(bubble.optInt("w"));
		mH = UZUtility.dipToPix(bubble.optInt("h"));
		mBubbleView = new TextView(context);
		mBubbleView.setGravity(Gravity.CENTER);
		int padding = UZUtility.dipToPix(4);
		mBubbleView.setPadding(padding, padding, padding, padding);
		// Color.parseColor throws IllegalArgumentException for a colour it can't read, so a bad
		// bgColor or titleColor throws out of this constructor.
		mBubbleView.setBackgroundColor(UZUtility.parseCssColor(bubble.optString("bgColor", "#333333")));
		mBubbleView.setTextColor(UZUtility.parseCssColor(bubble.optString("titleColor", "#FFFFFF")));
	}

	public void setTitle(String title) {
		mBubbleView.setText(title);
	}

	public View getBubbleView() {
		return mBubbleView;
	}

	public String getState() {
		return mState;
	}

	public String direction() {
		return mDirection;
	}

	public int getW() {
		return mW;
	}

	public int getH() {
		return mH;
	}
}
