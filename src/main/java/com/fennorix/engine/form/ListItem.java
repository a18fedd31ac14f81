/*
 * A themed list entry with an index and a count. clone copies its state into a new ListItem, and
 * toString puts "ListItem " before its text.
 */
package com.fennorix.engine.form;

public final class ListItem extends ThemedControl
{

	protected int itemIndex;
	protected int itemCount;

	public ListItem()
	{

	}

	@Override
	public final Object clone()
	{
		ListItem li = new ListItem();
		li.copyFrom(this);
		return li;
	}

	@Override
	public final void setHeight(int height)
	{
		super.setHeight(height);
	}

	@Override
	public final void setWidth(int width)
	{
		super.setWidth(width);
	}

	@Override
	public final String toString()
	{
		return "ListItem " + this.getText();
	}
}
