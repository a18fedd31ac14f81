/*
 * Holds a pad's direction code or angle, with -1 meaning released. setDirection reports a change
 * only for a different code and saves the old code as preDirection; setAngle always reports one.
 */
package com.fennorix.engine.form;

import com.fennorix.ui.action.ChangeType;

public final class DirectionState extends ChangeType
{
	private double angle = -1.00d; // -1 when released
	private byte direction = -1; // -1 when released
	private byte preDirection = -1;

	/**
	 * Both fields must be -1.
	 */
	public final boolean isReset()
	{
		return(this.angle == -1.00d && this.direction == -1);
	}

	public final boolean setDirection(byte direction)
	{
		if(this.direction != direction)
		{
			this.preDirection = this.direction;
			this.direction = direction;
			return true;
		}
		else
		{
			return false;
		}
	}

	public final boolean setAngle(double angle)
	{
		this.angle = angle;
		return true;
	}

	public final double getAngle()
	{
		return this.angle;
	}

	public final byte getDirection()
	{
		return this.direction;
	}

	public final byte getPreDirection()
	{
		return this.preDirection;
	}

}
