/*
 * UzUISlider implements these and turns each one into an eventType of changing, click or stop for
 * the open call's callback.
 */
package com.uzmap.pkg.uzmodules.uzUISlider;

/**
 * Told of a slider's touches: changing while the finger is down, then click or stop when it lifts.
 */
public interface ProcessChangedListener {
	void onProcessChanging(HorizontalSeekBar seekBar);

	void onProcessChangeClick(HorizontalSeekBar seekBar);

	void onProcessChangeStop(HorizontalSeekBar seekBar);
}
