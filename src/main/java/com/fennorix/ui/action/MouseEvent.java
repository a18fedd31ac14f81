/*
 * Mutable mouse event holding a type, a position and a delta; type and position stay at -1 until a
 * setter runs.
 */
package com.fennorix.ui.action;

public class MouseEvent {
	private int mouseType = -1;
	private int x = -1;
	private int y = -1;
	private int deltaX;
	private int deltaY;

	public final void markClicked() {
		// Sets type 1, while setPositionAndDelta sets type 2.
		mouseType = 1;
	}

	public final void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public final void setPositionAndType(int x, int y, int mouseType) {
		this.x = x;
		this.y = y;
		this.mouseType = mouseType;
	}

	/**
	 * Only this setter writes the delta; the other setters leave any earlier delta in place.
	 */
	public final void setPositionAndDelta(int x, int y, int deltaX, int deltaY) {
		setPositionAndType(x, y, 2);
		this.deltaX = deltaX;
		this.deltaY = deltaY;

	}

	public int getDeltaX() {
		return deltaX;
	}

	public int getDeltaY() {
		return deltaY;
	}

	public int getMouseType() {
		return mouseType;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}
