/*
 * Passes the form's own mouse events to its MouseTarget only when forwardMouse is off; otherwise
 * the dispatch methods have already forwarded them.
 */
package com.fennorix.engine.form;

import com.fennorix.ui.action.MouseEvent;
import com.fennorix.ui.action.MouseEventListener;

final class FormMouseListener extends MouseEventListener
{

	final Form form;

	FormMouseListener(Form form)
	{
		this.form = form;
		
	}

	@Override
	public final void handle(Object sender, MouseEvent evt)
	{
		if(!form.forwardMouse && form.formListener != null)
			form.formListener.handleMouse(evt);
	}

}
