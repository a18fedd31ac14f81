package com.fennorix.engine.addin.script.callback;

import com.fennorix.engine.addin.script.BindingScope;
import com.fennorix.engine.form.DirectionalEventHandler;
import com.fennorix.engine.form.DirectionalSprite;

// calls the script function named fn when a list has ended a fixed move
public final class PathResource extends DirectionalEventHandler
{
	private BindingScope scope;
	private String fn;

	public PathResource(BindingScope scope, String fn)
	{
		this.scope = scope;
		this.fn = fn;
	}

	@Override
	public final void handleDirection(Object sender, DirectionalSprite args)
	{
		scope.invoke(fn, sender, args);
	}
}
