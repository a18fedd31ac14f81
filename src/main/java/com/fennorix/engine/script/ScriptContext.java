/*
 * Holds the per-entity script state shared by Rule and ScriptRunner: the active rule list, the
 * index where the next run resumes, a pending flag, and the condition and conduct arrays of the
 * rule that last matched.
 */
package com.fennorix.engine.script;

import com.fennorix.engine.battle.sprite.ChildGroup;

public abstract class ScriptContext extends ChildGroup {
	/**
	 * 当前RuleList
	 */
	private RuleList ruleList;

	/**
	 * 当前Rule的索引号
	 */
	private short ruleIndex;

	/**
	 * 脚本执行中标志
	 */
	private boolean pending;

	/**
	 * 条件列表
	 */
	private Condition[] conditions;

	/**
	 * 控制列表
	 */
	private Conduct[] conducts;

	public final void setRuleList(final RuleList ruleList) {
		this.ruleList = ruleList;
	}

	public final void setConditions(final Condition[] conditions) {
		this.conditions = conditions;
	}

	public final void setConducts(final Conduct[] conducts) {
		this.conducts = conducts;
	}

	public final short getRuleIndex() {
		return ruleIndex;
	}

	public final RuleList getRuleList() {
		return ruleList;
	}

	public final boolean isPending() {
		return pending;
	}

	public final Condition[] getConditions() {
		return conditions;
	}

	public final Conduct[] getConducts() {
		return conducts;
	}

	public final void setPending(final boolean pending) {
		this.pending = pending;
	}

	/**
	 * Narrows to short, so an index above the short range wraps.
	 */
	public final void setRuleIndex(final int ruleIndex) {
		this.ruleIndex = (short) ruleIndex;
	}
}
