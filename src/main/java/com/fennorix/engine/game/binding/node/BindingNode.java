package com.fennorix.engine.game.binding.node;

import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.addin.script.BindingScope;

/**
 * 界面数据更新的脚本回调：functionName(actor, type, index)
 */
public class BindingNode
{
	private BindingScope scope;
	private String functionName;

	public BindingNode(BindingScope scope, String functionName)
	{
		this.scope = scope;
		this.functionName = functionName;
	}

	// no UI binding took the change: let the script update the UI
	public void notifyUpdateUI(AnimatedEntity actor, byte type, int index)
	{
		if (scope != null)
			scope.invoke(functionName, actor, type, index);
	}

	public void dispose()
	{
		scope = null;
		functionName = null;
	}
}
