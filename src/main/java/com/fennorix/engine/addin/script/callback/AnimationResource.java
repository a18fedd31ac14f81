package com.fennorix.engine.addin.script.callback;

import com.fennorix.engine.addin.script.BindingScope;
import com.fennorix.ui.action.MouseEvent;
import com.fennorix.ui.action.MouseEventCallback;

// calls the script function named fn when a form is touched outside its controls
public final class AnimationResource extends MouseEventCallback
{
	private BindingScope scope;
	private String fn;

	public AnimationResource(BindingScope scope, String fn)
	{
		this.scope = scope;
		this.fn = fn;
	}

	@Override
	public final void handle(Object sender, MouseEvent args)
	{
		scope.invoke(fn, sender, args);
	}
}
