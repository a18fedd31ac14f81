package com.fennorix.engine.addin.script.callback;

import com.fennorix.engine.addin.script.BindingScope;
import com.fennorix.ui.action.RenderContext;
import com.fennorix.ui.action.RenderContextCallback;

// calls the script function named fn (on thisObj when given) when a control paints
public final class NamedResource extends RenderContextCallback
{
	private BindingScope scope;
	private Object thisObj;
	private String fn;

	public NamedResource(BindingScope scope, Object thisObj, String fn)
	{
		this.scope = scope;
		this.thisObj = thisObj;
		this.fn = fn;
	}

	@Override
	public final void handle(Object sender, RenderContext args)
	{
		if(thisObj != null)
			scope.invoke(fn, thisObj, sender, args);
		else
			scope.invoke(fn, sender, args);
	}
}
