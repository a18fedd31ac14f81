// Stand-in for libGDX (outside code): backends.android.AndroidApplicationConfiguration.
package com.badlogic.gdx.backends.android;

public class d {

	/** Milliseconds between two frames. */
	public int frameDelay = 16;
}
