package com.fennorix.engine.form;

public final class PlainNotice extends ThemedControl {
	@Override
	public final boolean isContainer() {
		return false;
	}

	@Override
	public final Object clone() {
		PlainNotice obj = new PlainNotice();
		obj.copyFrom(this);
		return obj;
	}
}
