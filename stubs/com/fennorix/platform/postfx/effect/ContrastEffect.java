// Stand-in for the renderer's post-processing shader passes (outside code): keeps the settings, draws nothing.
package com.fennorix.platform.postfx.effect;

public final class ContrastEffect extends PostEffect {
	public float contrast = 1F;

	public void setContrast(float contrast) {
		this.contrast = contrast;
	}
}
