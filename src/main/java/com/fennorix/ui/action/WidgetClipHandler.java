/*
 * Render callback that passes its stored control and the render context to Control.paintShapes.
 */
package com.fennorix.ui.action;

final class WidgetClipHandler extends RenderContextCallback {
    final Control widget;

        WidgetClipHandler(Control control) {
        super();
        this.widget = control;
    }

	@Override
	public final void handle(Object control, RenderContext renderContext) {
		 Control.paintShapes(widget, renderContext);
	}
}
