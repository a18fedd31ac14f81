package com.fennorix.engine.script;

/**
 * 脚本规则的触发条件
 */
public abstract class Condition extends ValueSource {
	/**
	 * @param scriptComponent 脚本执行对象
	 * @return 是否满足触发条件
	 */
	public abstract boolean check(ScriptContext scriptComponent);
	
}
