/*
 * Callback with no arguments, invoked by ScriptRunner.begin when a rule's conducts are loaded.
 */
package com.fennorix.engine.script;

/**
 * ScriptRunner开始执行一条规则的控制列表时回调
 */
public interface ResetListener {
	void onReset();
}
