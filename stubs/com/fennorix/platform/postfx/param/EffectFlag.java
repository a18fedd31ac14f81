// Stand-in for the renderer's post-processing shader passes (outside code): keeps the settings, draws nothing.
package com.fennorix.platform.postfx.param;

public enum EffectFlag {
	TweakContrast(1), Tint(4), Scanlines(8), PhosphorVibrance(16);

	public final int mask;

	EffectFlag(int mask) {
		this.mask = mask;
	}
}
