/*
 * Non-container themed control; clone copies this one's state into a new instance.
 */
package com.fennorix.engine.form;

public final class LeafControl extends ThemedControl
{

	@Override
	public final Object clone()
	{
		LeafControl dc = new LeafControl();
		dc.copyFrom(this);
		return dc;
	}

	@Override
	public final boolean isContainer()
	{
		return false;
	}
}
