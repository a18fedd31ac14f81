package com.fennorix.platform.entry;

/**
 * The game run by the application: released when the application is disposed.
 */
public interface GameLifecycle {

	/**
	 * The application calls this on disposal; everything the game holds is released here.
	 */
	void dispose();
}
