/*
 * Adapts the generic Callback to direction events: invoke passes args[0] as sender and casts
 * args[1] to DirectionState.
 */
package com.fennorix.engine.form;

import com.fennorix.ui.event.Callback;

public abstract class DirectionListener implements Callback
{

	public DirectionListener()
	{
	}

	public abstract void onDirectionChanged(Object sender, DirectionState state);

	@Override
	public final void invoke(Object... args)
	{
		DirectionState state = (DirectionState) args[1];

		this.onDirectionChanged(args[0], state);
	}

}
