/*
 * A themed control that holds no children. clone returns a new PlainNotice filled through
 * copyFrom, with this control as the source.
 */
package com.fennorix.engine.form;

public final class PlainNotice extends ThemedControl {
	@Override
	public final boolean isContainer() {
		return false;
	}

	@Override
	public final Object clone() {
		PlainNotice copy = new PlainNotice();
		copy.copyFrom(this);
		return copy;
	}
}
