/*
 * Mutable event argument that carries one key code, which is 0 until setKeyCode is called.
 */
package com.fennorix.ui.action;

/**
 * 키(KeyDown/KeyUp) 이벤트 인자
 */
public final class Frame {
	private int keyCode;

	public final void setKeyCode(int keyCode) {
		this.keyCode = keyCode;
	}

	public final int getKeyCode() {
		return keyCode;
	}
}
