/*
 * Receives whether an input dialog was confirmed and the text entered.
 */
package com.fennorix.api.device;

/**
 * 输入对话框结果
 */
public interface ResultCallback {

	void onResult(boolean ok, String text);
}
