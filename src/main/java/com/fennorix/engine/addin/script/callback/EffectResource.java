package com.fennorix.engine.addin.script.callback;

import com.fennorix.engine.addin.script.BindingScope;
import com.fennorix.ui.action.Command;
import com.fennorix.ui.action.CommandCallback;

// calls the script function named fn when a control is invalidated
public final class EffectResource extends CommandCallback
{
	private BindingScope scope;
	private String fn;

	public EffectResource(BindingScope scope, String fn)
	{
		this.scope = scope;
		this.fn = fn;
	}

	@Override
	public final void handle(Object sender, Command args)
	{
		scope.invoke(fn, sender, args);
	}
}
