package com.fennorix.engine.addin.script.callback;

import com.fennorix.engine.addin.script.BindingScope;
import com.fennorix.engine.form.DirectionListener;
import com.fennorix.engine.form.DirectionState;

// calls the script function named fn when the direction of a direction pad changes
public final class ShapeResource extends DirectionListener
{
	private BindingScope scope;
	private String fn;

	public ShapeResource(BindingScope scope, String fn)
	{
		this.scope = scope;
		this.fn = fn;
	}

	@Override
	public final void onDirectionChanged(Object sender, DirectionState args)
	{
		scope.invoke(fn, sender, args);
	}
}
