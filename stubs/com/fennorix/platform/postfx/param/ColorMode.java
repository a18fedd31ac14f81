// Stand-in for the renderer's post-processing shader passes (outside code): keeps the settings, draws nothing.
package com.fennorix.platform.postfx.param;

public enum ColorMode {
	ChromaticAberrations
}
