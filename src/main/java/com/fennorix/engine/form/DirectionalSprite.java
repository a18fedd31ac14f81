package com.fennorix.engine.form;

import com.fennorix.ui.action.ChangeType;

public final class DirectionalSprite extends ChangeType
{

    private byte direction;

    public DirectionalSprite()
    {
    }

    public final void setDirection(byte byte0)
    {
        direction = byte0;
    }

    public final byte getDirection()
    {
        return direction;
    }
}
