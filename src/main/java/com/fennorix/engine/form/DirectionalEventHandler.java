package com.fennorix.engine.form;

import com.fennorix.ui.event.Callback;

public abstract class DirectionalEventHandler
        implements Callback
{

    public DirectionalEventHandler()
    {
    }

    @Override
    public final void invoke(Object... aobj)
    {
        DirectionalSprite event = (DirectionalSprite)aobj[1];
        handleDirection(aobj[0] , event);
    }

    public abstract void handleDirection(Object obj, DirectionalSprite event);

}
