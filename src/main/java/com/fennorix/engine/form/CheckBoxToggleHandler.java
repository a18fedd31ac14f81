/*
 * A touch listener that flips its CheckBox on mouse events of type 1, the type UiManager.postEvent
 * handles by dropping the pointer's press point.
 */
package com.fennorix.engine.form;

import com.fennorix.ui.action.MouseEvent;
import com.fennorix.ui.action.MouseEventListener;

final class CheckBoxToggleHandler extends MouseEventListener
{

    final CheckBox widget;

    CheckBoxToggleHandler(CheckBox widget)
    {
        super();
        this.widget = widget;
    }

    @Override
    public final void handle(Object target, MouseEvent mouseEvent)
    {
        if(mouseEvent.getMouseType() == 1) widget.setChecked(!widget.checked);
    }
}
