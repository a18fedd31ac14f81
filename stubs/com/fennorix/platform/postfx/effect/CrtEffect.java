// Stand-in for the renderer's post-processing shader passes (outside code): keeps the settings, draws nothing.
package com.fennorix.platform.postfx.effect;

import com.fennorix.platform.postfx.param.ColorMode;
import com.fennorix.platform.postfx.param.EffectSettings;

public final class CrtEffect extends PostEffect {
	public final int width, height;
	public final ColorMode mode;
	public final int flags;
	public final EffectSettings settings = new EffectSettings();
	public float time;

	public CrtEffect(int width, int height, ColorMode mode, int flags) {
		this.width = width;
		this.height = height;
		this.mode = mode;
		this.flags = flags;
	}

	public EffectSettings getSettings() {
		return settings;
	}

	public void update(float elapsed) {
		time += elapsed;
	}
}
