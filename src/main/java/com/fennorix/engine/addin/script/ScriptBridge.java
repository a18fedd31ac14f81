/*
 * Makes script-backed callbacks for platform and network interfaces: each factory returns a
 * ScriptCallback holding this bridge and the function name. Callbacks read the scope through the
 * bridge on every call, so dispose silences all of them at once.
 */
package com.fennorix.engine.addin.script;

import com.fennorix.api.device.ResultCallback;
import com.fennorix.core.event.EventCallback;
import com.fennorix.core.graphics.InputEvent;
import com.fennorix.core.net.RankingPayload;
import com.fennorix.core.view.ViewConfig;

/**
 * 数据桥：把脚本函数名包装成平台/网络回调
 */
public final class ScriptBridge
{
	private BindingScope scope;

	public ScriptBridge(BindingScope scope)
	{
		this.scope = scope;
	}

	final BindingScope getScope()
	{
		return scope;
	}

	public final EventCallback createEventCallback(String functionName)
	{
		return new ScriptCallback(this, functionName);
	}

	public final ViewConfig createMessageCallback(String functionName)
	{
		return new ScriptCallback(this, functionName);
	}

	public final InputEvent createSensorCallback(String functionName)
	{
		return new ScriptCallback(this, functionName);
	}

	public final ResultCallback createInputCallback(String functionName)
	{
		return new ScriptCallback(this, functionName);
	}

	public final RankingPayload createUploadCallback(String functionName)
	{
		return new ScriptCallback(this, functionName);
	}

	public final void dispose()
	{
		// Callbacks already handed out stay valid but do nothing from here on.
		scope = null;
	}
}
