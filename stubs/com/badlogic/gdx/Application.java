// Stand-in for libGDX (outside code): the Application interface (h.a).
package com.badlogic.gdx;

public interface Application {

	/** postRunnable: runs on the frame loop before the next render. */
	void a(Runnable runnable);

	/** getType */
	b_2 I();

	/** exit */
	void J();
}
