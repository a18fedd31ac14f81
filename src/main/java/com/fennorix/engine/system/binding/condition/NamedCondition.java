/*
 * Asks the script function name whether a guide condition holds. check passes its arguments
 * through unchanged and succeeds only when the script returns Boolean.TRUE, so null or any other
 * value fails.
 */
package com.fennorix.engine.system.binding.condition;

import com.fennorix.engine.addin.script.BindingScope;
import com.fennorix.engine.guide.GuideCondition;

/**
 * 引导条件：由脚本函数 name(args...) 判断，返回 true 时条件成立
 */
public final class NamedCondition implements GuideCondition
{
	private BindingScope scope;
	private String name;

	public NamedCondition(BindingScope scope, String name)
	{
		this.scope = scope;
		this.name = name;
	}

	@Override
	public final boolean check(Object... args)
	{
		return Boolean.TRUE.equals(scope.invoke(name, args));
	}

	@Override
	public final void freeResources()
	{
		scope = null;
		name = null;
	}
}
