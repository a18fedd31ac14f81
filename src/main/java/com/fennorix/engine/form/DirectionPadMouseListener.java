/*
 * Routes mouse input to a DirectionPad: a press moves the start point, a drag moves the knob, and
 * a release resets it, all through applyMove.
 */
package com.fennorix.engine.form;

import com.fennorix.ui.action.MouseEvent;
import com.fennorix.ui.action.MouseEventListener;

final class DirectionPadMouseListener extends MouseEventListener
{
	final DirectionPad pad;

	DirectionPadMouseListener(DirectionPad pad)
	{
		this.pad = pad;
	}

	@Override
	public final void handle(Object sender, MouseEvent evt)
	{
		int dragType = evt.getMouseType();
		int x = evt.getX();
		int y = evt.getY();

		switch(dragType)
		{
		case 0: // pressed
			// An unlocked axis starts where pressed, clamped to [radius, size - radius] so the
			// circle stays inside; with width 200 and radius 40, a press at x 10 becomes 40. A
			// locked axis keeps its start.
			if(!pad.isXLocked())
			{
				pad.startX = (short) x;
				if(pad.startX < pad.radius)
					pad.startX = pad.radius;
				else if(pad.startX > pad.getWidth() - pad.radius)
					pad.startX = (short) (pad.getWidth() - pad.radius);
			}
			else
			{
				x = pad.startX;
			}
			if(!pad.isYLocked())
			{
				pad.startY = (short) y;
				if(pad.startY < pad.radius)
					pad.startY = pad.radius;
				else if(pad.startY > pad.getHeight() - pad.radius)
					pad.startY = (short) (pad.getHeight() - pad.radius);
			}
			else
			{
				y = pad.startY;
			}
			pad.applyMove(x, y, false);
			break;
		case 1: // released
			pad.applyMove(pad.getWidth() >> 1, pad.getHeight() >> 1, true);
			break;
		case 2: // dragged
			if(pad.isXLocked())
				x = pad.startX;
			if(pad.isYLocked())
				y = pad.startY;
			pad.applyMove(x, y, false);
			break;
		default:
			break;
		}
	}

}
