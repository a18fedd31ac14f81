package com.fennorix.engine.addin.script.callback;

import com.fennorix.engine.addin.script.BindingScope;
import com.fennorix.ui.action.ChangeType;
import com.fennorix.ui.action.EventCallback;

// calls the script function named fn for a change event of a control
public final class TimerResource extends EventCallback
{
	private BindingScope scope;
	private String fn;

	public TimerResource(BindingScope scope, String fn)
	{
		this.scope = scope;
		this.fn = fn;
	}

	@Override
	public final void handle(Object sender, ChangeType args)
	{
		scope.invoke(fn, sender, args);
	}
}
