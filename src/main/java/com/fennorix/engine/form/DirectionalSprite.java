/*
 * A ChangeType that carries one byte of direction; it stays zero until setDirection is called.
 */
package com.fennorix.engine.form;

import com.fennorix.ui.action.ChangeType;

public final class DirectionalSprite extends ChangeType
{

    private byte direction;

    public DirectionalSprite()
    {
    }

    public final void setDirection(byte direction)
    {
        this.direction = direction;
    }

    public final byte getDirection()
    {
        return direction;
    }
}
