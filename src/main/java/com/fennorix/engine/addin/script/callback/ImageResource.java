/*
 * Forwards each close event's sender and event to the script function named fn through scope. Both
 * are fixed at construction and never cleared.
 */
package com.fennorix.engine.addin.script.callback;

import com.fennorix.engine.addin.script.BindingScope;
import com.fennorix.ui.action.Event;
import com.fennorix.ui.action.MessageCallback;

// calls the script function named fn when a form closes
public final class ImageResource extends MessageCallback
{
	private BindingScope scope;
	private String fn;

	public ImageResource(BindingScope scope, String fn)
	{
		this.scope = scope;
		this.fn = fn;
	}

	@Override
	public final void handle(Object sender, Event args)
	{
		scope.invoke(fn, sender, args);
	}
}
