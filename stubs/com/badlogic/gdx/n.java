// Stand-in for libGDX (outside code): Input.TextInputListener.
package com.badlogic.gdx;

public interface n {

	/** input */
	void a(String text);

	/** canceled */
	void a();
}
