/*
 * Turns direction-pad state changes into engine input. A SPHERE pad passes its angle to
 * ScriptSystem.setRotation. The eight directional types map codes 0–3 and 8–11 to the pad's key
 * values, which are released and then pressed. ANGLE matches no case and gets no handling here.
 */
package com.fennorix.engine.form;

import com.fennorix.engine.scene.ScriptSystem;

final class DirectionKeyDispatcher extends DirectionListener
{

	final DirectionPad pad;

	DirectionKeyDispatcher(DirectionPad dpad)
	{
		pad = dpad;
		
	}

	@Override
	public final void onDirectionChanged(Object sender, DirectionState state)
	{
		ScriptSystem engine = ScriptSystem.getInstance();
		switch(pad.type)
		{
		case DirectionPad.SPHERE:
			engine.setRotation(state.getAngle());
			break;
		case DirectionPad.VERT_HORI:
		case DirectionPad.VERT_ONLY:
		case DirectionPad.HORI_VERT:
		case DirectionPad.EQUA_EIGHT:
		case DirectionPad.UPON_ARROW:
		case DirectionPad.NIPPLE_AND_WING:
		case DirectionPad.ONE_THREE_FIVE:
		case DirectionPad.ZANMEI_DE:
			byte dir = state.getDirection();
			byte pre = state.getPreDirection();

			// The previous code's key is released before the new one is pressed. On a first press
			// the previous code is -1, matches no case, and nothing is released. On release the
			// new code is -1, so only the old key is let go.
			if(dir != pre)
			{
				switch(pre)
				{
				case 0:
					engine.keyReleased(pad.getOrderIndex());
					break;
				case 1:
					engine.keyReleased(pad.getGroupIndex());
					break;
				case 2:
					engine.keyReleased(pad.keyUp);
					break;
				case 3:
					engine.keyReleased(pad.keyDown);
					break;
				case 8:
					engine.keyReleased(pad.keyUpRight);
					break;
				case 9:
					engine.keyReleased(pad.keyDownRight);
					break;
				case 10:
					engine.keyReleased(pad.keyDownLeft);
					break;
				case 11:
					engine.keyReleased(pad.keyUpLeft);
					break;
				}
			}

			switch(dir)
			{
			case 0:
				engine.keyPressed(pad.getOrderIndex());
				break;
			case 1:
				engine.keyPressed(pad.getGroupIndex());
				break;
			case 2:
				engine.keyPressed(pad.keyUp);
				break;
			case 3:
				engine.keyPressed(pad.keyDown);
				break;
			case 8:
				engine.keyPressed(pad.keyUpRight);
				break;
			case 9:
				engine.keyPressed(pad.keyDownRight);
				break;
			case 10:
				engine.keyPressed(pad.keyDownLeft);
				break;
			case 11:
				engine.keyPressed(pad.keyUpLeft);
				break;
			}
			break;
		}
	}

}
