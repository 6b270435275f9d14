/*
 * Abstract View that the module's slider extends; UzUISlider's lock and unlock write mIsLock
 * directly, and the tests expect a locked bar to neither move nor report touches.
 */
package com.uzmap.pkg.uzmodules.uzUISlider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

/**
 * The base of the module's sliders: the lock that the module sets, and the calls it makes on any slider.
 */
public abstract class CustomSeekBar extends View {
	protected boolean mIsLock;

	public CustomSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomSeekBar(Context context) {
		super(context);
	}

	public abstract void setValue(UZModuleContext param);

	public abstract SliderBubble getBubble();
}
