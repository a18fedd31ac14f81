/*
 * Turns touches on a widget into key presses. A mouse event of type 0 presses one key code and
 * type 1 releases another, and each is reported to ScriptSystem and to the widget's key listeners.
 */
package com.fennorix.engine.form;

import com.fennorix.engine.scene.ScriptSystem;
import com.fennorix.ui.action.Frame;
import com.fennorix.ui.action.MouseEvent;
import com.fennorix.ui.action.MouseEventListener;

final class KeyEventHandler extends MouseEventListener
{

    final ThemedControl widget;
    final int pressKeyCode;
    final int releaseKeyCode;
    /**
     * One Frame is reused for every event, and its key code is overwritten before each
     * fireKeyChanged.
     */
    final Frame keyFrame = new Frame();

    /**
     * Note the argument order: the release code comes before the press code.
     */
    KeyEventHandler(ThemedControl widget, int keyCodeRelease, int keyCodePress) {
        super();
        this.widget = widget;
        this.releaseKeyCode = keyCodeRelease;
        this.pressKeyCode  = keyCodePress;
    }

    @Override
    public final void handle(Object target, MouseEvent mouseEvent)
    {
        switch(mouseEvent.getMouseType())
        {
        case 0:
            ScriptSystem.getInstance().keyPressed(pressKeyCode);
            keyFrame.setKeyCode(pressKeyCode);
            widget.fireKeyChanged(true, keyFrame);
            break;

        case 1:
            ScriptSystem.getInstance().keyReleased(releaseKeyCode);
            keyFrame.setKeyCode(releaseKeyCode);
            widget.fireKeyChanged(false, keyFrame);
            break;

        default:
            break;
        }
    }
}
