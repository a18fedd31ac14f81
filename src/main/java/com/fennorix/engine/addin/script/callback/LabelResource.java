package com.fennorix.engine.addin.script.callback;

import com.fennorix.engine.addin.script.BindingScope;
import com.fennorix.ui.action.ChildSet;
import com.fennorix.ui.action.NotificationCallback;

// calls the script function named fn when a child control is added or removed
public final class LabelResource extends NotificationCallback
{
	private BindingScope scope;
	private String fn;

	public LabelResource(BindingScope scope, String fn)
	{
		this.scope = scope;
		this.fn = fn;
	}

	@Override
	public final void handle(Object sender, ChildSet args)
	{
		scope.invoke(fn, sender, args);
	}
}
