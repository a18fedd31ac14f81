/*
 * Adapts the varargs Callback to a typed method: args[0] is passed as sender, and args[1], which
 * must be a DirectionalSprite, is passed as the event.
 */
package com.fennorix.engine.form;

import com.fennorix.ui.event.Callback;

public abstract class DirectionalEventHandler
        implements Callback
{

    public DirectionalEventHandler()
    {
    }

    @Override
    public final void invoke(Object... args)
    {
        DirectionalSprite event = (DirectionalSprite)args[1];
        handleDirection(args[0] , event);
    }

    public abstract void handleDirection(Object sender, DirectionalSprite event);

}
