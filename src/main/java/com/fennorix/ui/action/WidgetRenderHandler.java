/*
 * Render callback that paints the control passed at invoke time and refreshes its webViewClient
 * when one is set.
 */
package com.fennorix.ui.action;

final class WidgetRenderHandler extends RenderContextCallback {
    final Control widget;

        WidgetRenderHandler(Control control) {
        super();
        this.widget = control;
    }

	@Override
	public final void handle(Object control, RenderContext renderContext) {
		Control c = (Control) control;
            c.paintContent(renderContext);

			if (c.webViewClient != null) {
				c.webViewClient.refresh();
				 
			}


	}
}
