/*
 * Timer listener that forwards each firing to a named script function through the binding scope,
 * passing the timer and elapsed seconds; invoke ignores a name that is not a script function.
 */
package com.fennorix.engine.addin.binding.resource;

import com.fennorix.engine.addin.script.BindingScope;
import com.fennorix.engine.timer.TimerEntry;
import com.fennorix.engine.timer.TimerListener;

/**
 * 计时器到时调用脚本函数 functionName(timer, elapsedSeconds)
 */
public final class Resource implements TimerListener
{
	private final BindingScope scope;
	private final String functionName;

	public Resource(BindingScope scope, String functionName)
	{
		this.scope = scope;
		this.functionName = functionName;
	}

	@Override
	public final void onTimerFired(TimerEntry timer, int elapsedSeconds)
	{
		scope.invoke(functionName, timer, elapsedSeconds);
	}
}
