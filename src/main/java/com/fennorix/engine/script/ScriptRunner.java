/*
 * Runs script rules for one context at a time. run picks the first applicable rule from the
 * context's rule list, Rule.tryApply calls begin to load that rule's conducts, and advance
 * executes conducts until one pauses or the list ends. cursor and count persist across advance
 * calls, so a paused list resumes where it stopped. The factory must be set before loadRules, and
 * the reset listener before any rule matches, because begin calls it.
 */
package com.fennorix.engine.script;

import com.fennorix.engine.core.ResourceLoader;
import com.fennorix.engine.scene.GameEngine;
import com.fennorix.platform.io.AppPaths;
import java.io.DataInputStream;
import java.io.InputStream;

/**
 * 脚本运行管理器
 */
public final class ScriptRunner extends ResourceLoader {
	private ScriptContext context;

	/**
	 * @see ResetListener
	 */
	private ResetListener resetListener;

	/**
	 * 条件列表匹配用
	 */
	private ConditionMatcher matcher;

	private PluginFactory factory;

	/**
	 * 待处理控制指令数量
	 */
	private int count;

	/**
	 * 当前控制指令索引
	 */
	private int cursor;

	protected final PluginFactory getFactory() {
		return factory;
	}

	public final void setMatcher(final ConditionMatcher matcher) {
		this.matcher = matcher;
	}

	public final void setFactory(final PluginFactory factory) {
		this.factory = factory;
	}

	public final void setResetListener(final ResetListener resetListener) {
		this.resetListener = resetListener;
	}

	/**
	 * 从当前规则索引起依次尝试规则, 直到有一条规则开始执行
	 */
	public final void run(final ScriptContext scriptComponent) {
		Rule rule;
		byte ruleType;

		final int index = scriptComponent.getRuleIndex();
		final Rule[] rules = scriptComponent.getRuleList().getRules();
		final int length = rules.length;

		// Types 0 and 2 are tried on their own. Types 1 and 3 are tried only when the previous
		// rule neither matched nor was skipped, which chains them like else-if branches. After a
		// match, types 2 and 3 move the index to the end, so the next run scans nothing and resets
		// to zero.
		for (int i = index; i < length; ++i) {
			rule = rules[i];
			ruleType = rule.type;

			if (ruleType == 0) {
				if (rule.tryApply(this, matcher, scriptComponent, i)) {
					// 该节点脚本已进入执行状态
					return;
				}

			} else if (ruleType == 1) {
				final Rule previousRule = rules[i - 1];

				if (previousRule.state == 1 || previousRule.state == 2) {
					// 前一规则已成立, 跳过本规则
					rule.state = 2;

				} else {
					if (rule.tryApply(this, matcher, scriptComponent, i)) {
						// 该节点脚本已进入执行状态
						return;
					}
				}

			} else if (ruleType == 2) {
				if (rule.tryApply(this, matcher, scriptComponent, i)) {
					scriptComponent.setRuleIndex(length);
					return;
				}

			} else if (ruleType == 3) {
				final Rule previousRule = rules[i - 1];

				if (previousRule.state == 1 || previousRule.state == 2) {
					rule.state = 2;

				} else {
					if (rule.tryApply(this, matcher, scriptComponent, i)) {
						// 该节点脚本已进入执行状态
						scriptComponent.setRuleIndex(length);
						return;
					}
				}
			}
		}

		// Reached when no rule starts, so the following run begins again from the first rule.
		scriptComponent.setRuleIndex(0);
	}

	/**
	 * 初始化脚本状态，并等待更新
	 */
	public final void begin(final ScriptContext scriptComponent) {
		// Resetting the cursor discards any unfinished conducts of a previously begun rule.
		context = scriptComponent;
		cursor = 0;
		count = scriptComponent.getConducts().length;
		resetListener.onReset();
	}

	/**
	 * 执行脚本(控制)
	 */
	public final boolean advance() {
		// A paused conduct returns false with the cursor already past it, so the next call
		// continues with the following conduct. Codes other than 1 and 2 behave like 0.
		while (cursor < count) {
			final Conduct conduct = context.getConducts()[cursor];
			++cursor;
			final byte state = conduct.execute(context);

			if (state == 0) {
				continue;

			} else if (state == 1) {
				return false;

			} else if (state == 2) {
				break;
			}
		}

		// Clearing pending frees the context for the next run, and true reports that the conduct
		// list is finished.
		if (context != null) {
			context.setPending(false);
			context = null;
		}

		return true;
	}

	@Override
	public final void receive(final Object arg) {
	}

	@Override
	public final void attach(final GameEngine engine) {
		super.publish(this);
	}

	/**
	 * 载入{@link RuleList}列表,直接利用输入流读取.
	 */
	public final RuleList[] loadRules(final String path) {
		try {
			InputStream is;

			is = AppPaths.open(path);

			final DataInputStream dis = new DataInputStream(is);
			try {
				// Reads a short count of rule lists and loads each from the same stream. The
				// stream is closed even when loading fails, and the failure is rethrown unchanged.
				final short length = dis.readShort();
				final RuleList[] resultList = new RuleList[length];

				for (short i = 0; i < length; ++i) {
					resultList[i] = new RuleList(this);
					resultList[i].load(dis);
				}

				return resultList;
			} finally {
				dis.close();
			}

		} catch (final Throwable t) {
			throw rethrow(t);
		}
	}

	@Override
	public final void dispose() {
		matcher = null;
		factory.freeResources();
		factory = null;
	}

	// 不经声明地重新抛出受检异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(
			final Throwable thrown) throws T {
		throw (T) thrown;
	}
}
