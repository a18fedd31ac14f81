package com.fennorix.engine.form;

import com.fennorix.gui.util.Dispatcher;

public abstract class DirectionalEventHandler
        implements Dispatcher
{

    public DirectionalEventHandler()
    {
    }

    @Override
    public final void dispatch(Object... aobj)
    {
        DirectionalSprite event = (DirectionalSprite)aobj[1];
        handleDirection(aobj[0] , event);
    }

    public abstract void handleDirection(Object obj, DirectionalSprite event);

}
