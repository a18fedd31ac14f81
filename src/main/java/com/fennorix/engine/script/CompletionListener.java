/*
 * Callback with no arguments or result; ScriptNode.bind stores one as its listener.
 */
package com.fennorix.engine.script;

/**
 * 完成监听器
 */
public interface CompletionListener {
	void onComplete();
}
