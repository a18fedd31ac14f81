// Stand-in for the renderer's post-processing shader passes (outside code): keeps the settings, draws nothing.
// Combine pass settings of the CRT effect.
package com.fennorix.platform.postfx.param;

public final class EffectSettings {
	public float baseIntensity, effectIntensity, baseSaturation, effectSaturation;

	public void setBaseIntensity(float v) {
		baseIntensity = v;
	}

	public void setEffectIntensity(float v) {
		effectIntensity = v;
	}

	public void setBaseSaturation(float v) {
		baseSaturation = v;
	}

	public void setEffectSaturation(float v) {
		effectSaturation = v;
	}
}
