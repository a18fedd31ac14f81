/*
 * Forwards the three load callbacks to named script functions through one scope: notifyLoad passes
 * status and hero, finishLoad calls failFunction with no arguments, and setProgress passes the
 * progress.
 */
package com.fennorix.engine.addin.script.js;

import com.fennorix.engine.actor.PlayerInventory;
import com.fennorix.engine.addin.script.BindingScope;
import com.fennorix.engine.load.GameLoadHandler;

/**
 * 脚本的游戏载入回调：loadFunction(status, hero)、failFunction()、progressFunction(progress)
 */
public final class JsGameLoadHandler implements GameLoadHandler
{
	private BindingScope scope;
	private String loadFunction;
	private String failFunction;
	private String progressFunction;

	public JsGameLoadHandler(BindingScope scope, String loadFunction, String failFunction, String progressFunction)
	{
		this.scope = scope;
		this.loadFunction = loadFunction;
		this.failFunction = failFunction;
		this.progressFunction = progressFunction;
	}

	@Override
	public final void notifyLoad(int status, PlayerInventory hero)
	{
		scope.invoke(loadFunction, status, hero);
	}

	@Override
	public final void finishLoad()
	{
		scope.invoke(failFunction);
	}

	@Override
	public final void setProgress(int progress)
	{
		scope.invoke(progressFunction, progress);
	}

	/**
	 * Clears the scope and all names, so a callback arriving after this would call invoke on null;
	 * callers must stop calling before dispose.
	 */
	@Override
	public final void dispose()
	{
		scope = null;
		loadFunction = null;
		failFunction = null;
		progressFunction = null;
	}
}
