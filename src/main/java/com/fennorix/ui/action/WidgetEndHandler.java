/*
 * Change callback that releases the resources of the control passed at invoke time, not the stored
 * widget.
 */
package com.fennorix.ui.action;

final class WidgetEndHandler extends EventCallback {
    final Control widget;

        WidgetEndHandler(Control control) {
        super();
        this.widget = control;
    }

    @Override
    public final void handle(Object control, ChangeType change) {
         Control.releaseResources((Control) control);
    }
}
