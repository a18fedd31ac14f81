package com.fennorix.engine.addin.script.callback;

import com.fennorix.engine.addin.script.BindingScope;
import com.fennorix.ui.action.Frame;
import com.fennorix.ui.action.FrameCallback;

// calls the script function named fn for a key event of a control
public final class TextResource extends FrameCallback
{
	private BindingScope scope;
	private String fn;

	public TextResource(BindingScope scope, String fn)
	{
		this.scope = scope;
		this.fn = fn;
	}

	@Override
	public final void handle(Object sender, Frame args)
	{
		scope.invoke(fn, sender, args);
	}
}
