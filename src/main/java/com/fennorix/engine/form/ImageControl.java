/*
 * A themed control that reports itself as not a container; clone copies its state into a fresh
 * instance.
 */
package com.fennorix.engine.form;

public final class ImageControl extends ThemedControl
{

	public ImageControl()
	{

	}

	@Override
	public final Object clone()
	{
		ImageControl dc = new ImageControl();
		dc.copyFrom(this);
		return dc;
	}

	@Override
	public final boolean isContainer()
	{
		return false;
	}
}
