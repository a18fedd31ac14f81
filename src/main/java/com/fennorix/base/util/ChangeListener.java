/*
 * Single-method callback notified with a value when some state changes.
 */
package com.fennorix.base.util;

/**
 * 状态变化通知
 */
public interface ChangeListener {

	void onChanged(Object value);
}
