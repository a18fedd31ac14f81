package com.fennorix.engine.form;

import com.fennorix.ui.action.MouseEvent;
import com.fennorix.ui.action.MouseEventListener;

final class FormMouseListener extends MouseEventListener
{

	final Form form;

	FormMouseListener(Form arg0)
	{
		form = arg0;
		
	}

	@Override
	public final void handle(Object arg0, MouseEvent arg1)
	{
		if(!form.forwardMouse && form.formListener != null)
			form.formListener.handleMouse(arg1);
	}

}
