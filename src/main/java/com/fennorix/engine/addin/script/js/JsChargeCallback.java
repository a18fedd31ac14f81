/*
 * Forwards each result's three arguments, in order, to one script function through scope. The
 * scope and the function name are final and are never released here.
 */
package com.fennorix.engine.addin.script.js;

import com.fennorix.core.event.EventCallback;
import com.fennorix.engine.addin.script.BindingScope;

/**
 * 支付/广告结果交给脚本：functionName(requestCode, success, message)
 */
public final class JsChargeCallback implements EventCallback
{
	private final BindingScope scope;
	private final String functionName;

	public JsChargeCallback(BindingScope scope, String functionName)
	{
		this.scope = scope;
		this.functionName = functionName;
	}

	@Override
	public final void onResult(int requestCode, boolean success, String message)
	{
		scope.invoke(functionName, requestCode, success, message);
	}
}
