package com.fennorix.engine.addin.script.callback;

import com.fennorix.engine.addin.script.BindingScope;
import com.fennorix.ui.action.MouseEvent;
import com.fennorix.ui.action.MouseEventListener;

// calls the script function named fn (on thisObj when given) for a mouse event of a control
public final class NamedSpriteResource extends MouseEventListener
{
	private BindingScope scope;
	private Object thisObj;
	private String fn;

	public NamedSpriteResource(BindingScope scope, Object thisObj, String fn)
	{
		this.scope = scope;
		this.thisObj = thisObj;
		this.fn = fn;
	}

	@Override
	public final void handle(Object sender, MouseEvent args)
	{
		if(thisObj != null)
			scope.invoke(fn, thisObj, sender, args);
		else
			scope.invoke(fn, sender, args);
	}
}
