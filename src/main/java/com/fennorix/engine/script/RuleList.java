/*
 * Loads a short count of rules from a stream and keeps them in order for ScriptRunner.run, which
 * walks them by index.
 */
package com.fennorix.engine.script;

import com.fennorix.base.control.Stoppable;
import java.io.DataInputStream;

public final class RuleList implements Stoppable {
	private ScriptRunner runner;
	private Rule[] rules;

	protected RuleList(final ScriptRunner runner) {
		this.runner = runner;
	}

	/**
	 * @return this
	 */
	protected final RuleList load(final DataInputStream in) {
		// Rules are read back to back from one stream, so each Rule.load must consume exactly its
		// own bytes. Failures are rethrown unchanged.
		try {
			final short ruleListCount = in.readShort();
			this.rules = new Rule[ruleListCount];

			for (short i = 0; i < ruleListCount; ++i) {
				this.rules[i] = new Rule(runner);
				this.rules[i].load(in);
			}

			return this;

		} catch (final Throwable t) {
			throw rethrow(t);
		}
	}

	public final Rule[] getRules() {
		return rules;
	}

	/**
	 * 清除当前列表的所有规则
	 */
	@Override
	public final void freeResources() {
		if (rules != null) {
			for (int i = 0; i < rules.length; ++i) {
				if (rules[i] != null) {
					rules[i].freeResources();
					rules[i] = null;
				}
			}

			rules = null;
		}
	}

	// 不经声明地重新抛出受检异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(
			final Throwable thrown) throws T {
		throw (T) thrown;
	}
}
