package com.fennorix.engine.script;

/**
 * 规则成立时执行的控制指令
 * 
 */
public abstract class Conduct extends ValueSource {
	/**
	 * @param scriptComponent
	 *            脚本执行对象
	 * @return 执行标志：0 进入下一个指令, 1 暂停至下次执行, 2 结束控制列表
	 */
	public abstract byte execute(ScriptContext scriptComponent);
}
