package com.fennorix.engine.form;

import com.fennorix.ui.action.ChangeType;
import com.fennorix.ui.action.EventCallback;

final class OnLoadHandler extends EventCallback
{

    final UiManager owner;

    OnLoadHandler(UiManager owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public final void handle(Object obj, ChangeType changeType)
    {
        try {
            owner.assetLoader.invoke(obj.toString() + "_onLoad", obj, changeType);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
