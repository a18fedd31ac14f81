package com.fennorix.engine.addin.script.callback;

import com.fennorix.engine.addin.script.BindingScope;
import com.fennorix.ui.action.ListItemCallback;
import com.fennorix.ui.action.ListItemHolder;

// calls the script function named fn when the selected item of a list changes
public final class SpriteResource extends ListItemCallback
{
	private BindingScope scope;
	private String fn;

	public SpriteResource(BindingScope scope, String fn)
	{
		this.scope = scope;
		this.fn = fn;
	}

	@Override
	public final void handle(Object sender, ListItemHolder args)
	{
		scope.invoke(fn, sender, args);
	}
}
