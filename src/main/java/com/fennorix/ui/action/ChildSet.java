/*
 * Mutable event argument that carries one Control, which is null until setControl is called.
 */
package com.fennorix.ui.action;

/**
 * 자식 추가/삭제 이벤트 인자
 */
public final class ChildSet {
	private Control control;

	public final void setControl(Control control) {
		this.control = control;
	}

	public final Control getControl() {
		return control;
	}
}
