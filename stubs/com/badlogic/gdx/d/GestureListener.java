// Stand-in for libGDX (outside code): input.GestureDetector.GestureListener (the one gesture the project listens to).
package com.badlogic.gdx.d;

public interface GestureListener {

	/** A finger dragged by (deltaX, deltaY) to (x, y). */
	boolean pan(float x, float y, float deltaX, float deltaY);
}
