package com.fennorix.engine.form;

import com.fennorix.engine.core.GameCanvas;
import com.fennorix.ui.action.MouseEvent;
import com.fennorix.ui.action.MouseEventListener;

final class KeyEventHandler extends MouseEventListener
{

    final ThemedControl widget;
    final int pressKeyCode;
    final int releaseKeyCode;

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
            GameCanvas.getInstance().keyPressed(pressKeyCode);
            break;

        case 1:
            GameCanvas.getInstance().keyReleased(releaseKeyCode);
            break;

        default:
            break;
        }
    }
}
