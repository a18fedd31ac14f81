// Stand-in for libGDX (outside code): input.GestureDetector, an input processor that turns the drags of the
// first finger into pan gestures.
package com.badlogic.gdx.d;

public class a_2 {

	private final GestureListener listener;
	private boolean down;
	private int lastX, lastY;

	public a_2(GestureListener listener) {
		this.listener = listener;
	}

	/** keyDown */
	public boolean a(int keycode) {
		return false;
	}

	/** keyUp */
	public boolean b(int keycode) {
		return false;
	}

	/** touchDown */
	public boolean a(int x, int y, int pointer, int button) {
		if (pointer == 0) {
			down = true;
			lastX = x;
			lastY = y;
		}
		return false;
	}

	/** touchDragged */
	public boolean a(int x, int y, int pointer) {
		if (pointer != 0 || !down) {
			return false;
		}
		int dx = x - lastX, dy = y - lastY;
		lastX = x;
		lastY = y;
		return listener.pan(x, y, dx, dy);
	}

	/** touchUp */
	public boolean b(int x, int y, int pointer, int button) {
		if (pointer == 0) {
			down = false;
		}
		return false;
	}
}
