/*
 * Forwards update progress, finish and failure to three script functions through one scope, each
 * with its single argument. All fields are final and nothing here releases the scope.
 */
package com.fennorix.engine.addin.script.js;

import com.fennorix.engine.addin.script.BindingScope;

/**
 * 资源更新的脚本回调：progressFunction(progress)、finishFunction(updated)、failFunction(message)
 */
public final class JsResourceUpdate
{
	private final BindingScope scope;
	private final String progressFunction;
	private final String finishFunction;
	private final String failFunction;

	public JsResourceUpdate(BindingScope scope, String progressFunction, String finishFunction, String failFunction)
	{
		this.scope = scope;
		this.progressFunction = progressFunction;
		this.finishFunction = finishFunction;
		this.failFunction = failFunction;
	}

	public final void onProgress(int progress)
	{
		scope.invoke(progressFunction, progress);
	}

	public final void onFinish(boolean updated)
	{
		scope.invoke(finishFunction, updated);
	}

	public final void onFail(String message)
	{
		scope.invoke(failFunction, message);
	}
}
