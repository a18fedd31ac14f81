package com.fennorix.engine.form;

import com.fennorix.ui.action.ChildSet;
import com.fennorix.ui.action.Control;
import com.fennorix.ui.action.NotificationCallback;

final class ControlRegistrar extends NotificationCallback
{

	final Form form;

	ControlRegistrar(Form _form)
	{
		form = _form;
	}

	@Override
	public final void handle(Object who, ChildSet state)
	{
		Control source = state.getControl();
		form.controlsByName.put(source.getName(), source);
	}

}
