package com.fennorix.engine.addin.script.callback;

import com.fennorix.engine.addin.script.BindingScope;

// calls the script function named fn once per frame until it is flagged as removed
public final class MainloopRunnable implements Runnable
{
	public boolean removed;
	private BindingScope scope;
	private String fn;

	public MainloopRunnable(BindingScope scope, String fn)
	{
		this.scope = scope;
		this.fn = fn;
	}

	public final boolean matches(String name)
	{
		return fn != null && fn.equals(name);
	}

	@Override
	public final void run()
	{
		scope.invoke(fn);
	}

	public final void release()
	{
		scope = null;
		fn = null;
	}
}
