/*
 * Callback with no arguments; implementers re-read whatever layer state they need.
 */
package com.fennorix.api.view;

/**
 * 视图层变化通知
 */
public interface Layer {

	void onChange();
}
