/*
 * Holds one rule read from a binary stream: a match value, the logic for combining conditions, a
 * type, and lists of conditions and conducts built through the runner's plugin factory. tryApply
 * first asks the matcher, then evaluates the conditions and records the outcome in state. On
 * success it hands the conducts to the context and starts them through ScriptRunner.begin.
 * ScriptRunner reads type and state directly to chain neighbouring rules.
 */
package com.fennorix.engine.script;

import com.fennorix.base.control.Stoppable;
import java.io.DataInputStream;

/**
 * 规则定义类。包含了条件列表和控制列表
 * 
 * 
 */
public final class Rule implements Stoppable {
	/**
	 * 所属的脚本运行管理器
	 */
	private ScriptRunner runner;

	/**
	 * 条件组合逻辑: 0 AND, 1 OR
	 */
	private byte logic;

	/**
	 * 规则类型, 决定ScriptRunner对本规则的处理方式
	 */
	protected byte type;

	/**
	 * 最近一次的判断结果: 1 满足所有条件, 0 不满足, 2 因前一规则已成立而跳过
	 */
	protected byte state;

	/**
	 * Condition列表匹配依赖外在条件,此字段为序号选择参数
	 */
	private byte matchValue;

	/**
	 * 触发条件列表(逻辑结合关系)
	 */
	private Condition[] conditions;

	/**
	 * 条件成立时的控制指令列表(顺序执行)
	 */
	private Conduct[] conducts;

	protected Rule(final ScriptRunner runner) {
		this.runner = runner;
	}

	/**
	 * Reads the logic, type and match value bytes, then a short count of conditions, each as a
	 * short id followed by its own data, then conducts in the same way. Any failure, including
	 * checked IO errors, is rethrown unchanged.
	 */
	protected final void load(final DataInputStream in) {
		try {
			final PluginFactory addinFactory = runner.getFactory();

			if (addinFactory == null) {
				throw new NullPointerException("error: 未设置ScriptAddinFactory!");
			}
			this.logic = in.readByte();
			this.type = in.readByte();
			this.matchValue = in.readByte();

			Condition condition;
			Conduct conduct;

			// 条件加载
			final short conditionCount = in.readShort();
			this.conditions = new Condition[conditionCount];

			for (short i = 0; i < conditionCount; ++i) {
				final short id = in.readShort();
				condition = addinFactory.createCondition(id);

				if (condition == null) {
					throw new NullPointerException("id=" + id
							+ "的condition插件创建失败!");
				}

				condition.load(in);
				this.conditions[i] = condition;
			}

			// 控制列表加载
			final short conductCount = in.readShort();
			this.conducts = new Conduct[conductCount];

			for (short i = 0; i < conductCount; ++i) {
				final short id = in.readShort();
				conduct = addinFactory.createConduct(id);

				if (conduct == null) {
					throw new NullPointerException("id=" + id
							+ "的conduct插件创建失败!");
				}

				conduct.load(in);
				this.conducts[i] = conduct;
			}

		} catch (final Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * @return 若条件满足, 返回true
	 */
	public final boolean tryApply(final ScriptRunner runner,
			final ConditionMatcher matcher, final ScriptContext scriptComponent,
			final int index) {
		if (matcher.matches(this.matchValue, scriptComponent)) {
			// The conditions are stored on the context and read back, so the loop evaluates
			// whatever getConditions returns.
			scriptComponent.setConditions(this.conditions);
			final Condition[] conditions = scriptComponent.getConditions();
			final int count = conditions.length;
			boolean valid;

			// An empty condition list always passes and leaves state as it was.
			if (count == 0) {
				valid = true;

			} else {
				switch (this.logic) {
				// AND 逻辑意味着, 如果其中任何条件失败, 则当前规则失败
				case 0:
					valid = true;
					for (int i = 0; i < count; ++i) {
						if (!conditions[i].check(scriptComponent)) {
							valid = false;
							break;
						}
					}

					this.state = valid ? (byte) 1 : (byte) 0;

					break;

				// OR 逻辑意味着, 如果其中任何条件满足, 则当前规则成功
				case 1:
					valid = false;
					for (int i = 0; i < count; ++i) {
						if (conditions[i].check(scriptComponent)) {
							valid = true;
							break;
						}
					}

					this.state = valid ? (byte) 1 : (byte) 0;

					break;

				// An unknown logic value fails the rule without updating state.
				default:
					valid = false;
				}
			}

			if (valid) {
				// Points the context past this rule, so the next run resumes after it; a match at
				// index 2 stores 3.
				scriptComponent.setRuleIndex(index + 1);
				scriptComponent.setPending(true);
				scriptComponent.setConducts(this.conducts);
				runner.begin(scriptComponent);

				return true;
			}
		}

		return false;
	}

	@Override
	public final void freeResources() {
		if (conditions != null) {
			for (int i = 0; i < conditions.length; ++i) {
				if (conditions[i] != null) {
					conditions[i].freeResources();
					conditions[i] = null;
				}
			}

			conditions = null;
		}

		if (conducts != null) {
			for (int i = 0; i < conducts.length; ++i) {
				if (conducts[i] != null) {
					conducts[i].freeResources();
					conducts[i] = null;
				}
			}

			conducts = null;
		}
	}

	// 不经声明地重新抛出受检异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(
			final Throwable thrown) throws T {
		// The unchecked cast lets a checked exception escape without a throws clause. The declared
		// return type lets callers write throw rethrow(t).
		throw (T) thrown;
	}
}
