/*
 * Calls the script function named after the form, with the form and the change type as arguments.
 * For example, a form whose toString is "shop" runs "shop_onLoad". Exceptions are printed and
 * dropped.
 */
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
    public final void handle(Object form, ChangeType changeType)
    {
        try {
            owner.bindingScope.invoke(form.toString() + "_onLoad", form, changeType);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
