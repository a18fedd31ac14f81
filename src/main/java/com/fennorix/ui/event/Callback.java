package com.fennorix.ui.event;

/**
 * 事件回调：args[0] 为发送者，args[1] 为事件参数
 */
public interface Callback {

	void invoke(Object... args);
}
