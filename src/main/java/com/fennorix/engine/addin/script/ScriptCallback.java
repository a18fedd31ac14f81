/*
 * Implements several callback interfaces in one class so a single script function name can serve
 * any of them; every method funnels into call, and the script's return value is discarded.
 */
package com.fennorix.engine.addin.script;

import com.fennorix.api.device.ResultCallback;
import com.fennorix.core.event.EventCallback;
import com.fennorix.core.graphics.InputEvent;
import com.fennorix.core.net.RankingPayload;
import com.fennorix.core.view.ViewConfig;

/**
 * 把平台/网络回调转给脚本函数 functionName，参数依次为回调的参数
 */
final class ScriptCallback implements EventCallback, ViewConfig, InputEvent, ResultCallback, RankingPayload
{
	private final ScriptBridge bridge;
	private final String functionName;

	ScriptCallback(ScriptBridge bridge, String functionName)
	{
		this.bridge = bridge;
		this.functionName = functionName;
	}

	private void call(Object... args)
	{
		// The scope is fetched on each call rather than stored, so callbacks arriving after the
		// bridge is disposed are dropped.
		BindingScope scope = bridge.getScope();
		if (scope != null)
			scope.invoke(functionName, args);
	}

	@Override
	public final void onResult(int requestCode, boolean success, String message)
	{
		call(requestCode, success, message);
	}

	@Override
	public final void onChoice(int choice)
	{
		call(choice);
	}

	@Override
	public final void setTime(long time)
	{
		call(time);
	}

	@Override
	public final void onExit(Object arg)
	{
		call(arg);
	}

	@Override
	public final void onSensorChanged(int type, float[] values)
	{
		call(type, values);
	}

	@Override
	public final void onResult(boolean ok, String text)
	{
		// The two onResult overloads differ only in their first parameter, boolean or int, and
		// both reach the script as two arguments.
		call(ok, text);
	}

	@Override
	public final void onResult(int status, String body)
	{
		call(status, body);
	}
}
