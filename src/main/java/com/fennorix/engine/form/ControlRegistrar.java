/*
 * Each layout notification stores the reported control in the form's controlsByName under its
 * name, replacing any earlier control with that name.
 */
package com.fennorix.engine.form;

import com.fennorix.ui.action.ChildSet;
import com.fennorix.ui.action.Control;
import com.fennorix.ui.action.NotificationCallback;

final class ControlRegistrar extends NotificationCallback
{

	final Form form;

	ControlRegistrar(Form form)
	{
		this.form = form;
	}

	@Override
	public final void handle(Object sender, ChildSet set)
	{
		Control source = set.getControl();
		form.controlsByName.put(source.getName(), source);
	}

}
