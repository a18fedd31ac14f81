package com.fennorix.engine.form;

import com.fennorix.ui.action.MouseEvent;

/**
 * Receives the mouse events a Form forwards to it.
 */
public interface MouseTarget
{

	/**
	 * When Form's dispatch methods call this, the event already has form-local coordinates.
	 */
	void handleMouse(MouseEvent event);

}
