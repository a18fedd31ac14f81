/*
 * A two-state control that toggles itself when touched. The handler added in the constructor calls
 * setChecked, which stores the flag, switches the theme state and fires a change event.
 */
package com.fennorix.engine.form;

import com.fennorix.ui.action.ChangeType;
import com.fennorix.ui.action.Control;

public final class CheckBox extends ThemedControl
{

    /**
     * A private key object, so only this class can fire the checked-change event under it.
     */
    private static final Object checkedChangedKey = new Object();
    boolean checked;

    public CheckBox()
    {
        addTouchListener(new CheckBoxToggleHandler(this));
    }

    @Override
    public final void copyFrom(Control source)
    {
        // The cast comes before super.copyFrom, so a source of another type throws before anything
        // is copied. The flag is then set directly, and no event is fired.
        CheckBox other = (CheckBox)source;
        super.copyFrom(source);
        checked = other.checked;
    }

    @Override
    public final Object clone()
    {
        CheckBox checkbox = new CheckBox();
        checkbox.copyFrom(this);
        return checkbox;
    }

    @Override
    public final boolean isChecked()
    {
        return checked;
    }

    @Override
    public final boolean isContainer()
    {
        return false;
    }

    @Override
    public final void setChecked(boolean flag)
    {
        checked = flag;
        // Theme state 3 when checked, 1 when not.
        setThemeState(flag != true ? (byte)1 : (byte)3);
        super.fireEvent(checkedChangedKey, ChangeType.DEFAULT);
    }
}
