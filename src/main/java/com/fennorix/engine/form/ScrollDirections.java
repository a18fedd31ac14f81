/*
 * Holds a start and an end direction byte on top of ChangeType; ScrollEventHandler hands it to
 * onStateChanged as the payload of a state change.
 */
package com.fennorix.engine.form;

import com.fennorix.ui.action.ChangeType;

public final class ScrollDirections extends ChangeType {
	private byte startDirection, endDirection;
	
	public final byte getStartDirection() {
		return startDirection;
	}
	
	public final void setStartDirection(final byte direction) {
		startDirection = direction;
	}
	
	public final byte getEndDirection() {
		return endDirection;
	}
	public final void setEndDirection(final byte direction) {
		endDirection = direction;
	}
}
