// Stand-in for libGDX (outside code): the Graphics interface (h.b).
package com.badlogic.gdx;

public interface Graphics {

	/** getFramesPerSecond */
	int f();
}
