/*
 * Decides whether a rule's match value applies to a script context before Rule evaluates the
 * rule's conditions.
 */
package com.fennorix.engine.script;

public interface ConditionMatcher {
	/**
	 * 判断规则的匹配参数是否适用于当前脚本对象
	 */
	public boolean matches(final int conditionType,
			final ScriptContext scriptComponent);
}
