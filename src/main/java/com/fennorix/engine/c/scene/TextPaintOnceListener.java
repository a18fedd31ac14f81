/*
 * Paint handler on the dialog window that draws the text lines. In name mode 0 without a separate
 * name view, it also draws the speaker name above them. Nothing is drawn once the scene is
 * finished.
 */
package com.fennorix.engine.c.scene;

import com.fennorix.core.graphics.Graphics;
import com.fennorix.ui.action.RenderContext;
import com.fennorix.ui.action.RenderContextCallback;

final class TextPaintOnceListener extends RenderContextCallback {

	final TextOpenListener opener;

	TextPaintOnceListener(TextOpenListener opener) {
		super();
		this.opener = opener;
	}

	@Override
	public final void handle(Object sender, RenderContext context) {
		if (opener.scene.finished) {
			return;
		}
		TextScene scene = opener.scene;
		Graphics g = context.getGraphics();
		// In mode 0 without a name view, the name goes at the text origin in its own colour and
		// size, and the lines start one row lower. With a name view, and in mode 1, lines start at
		// row 0. Other modes draw nothing.
		switch (scene.textData.getNameMode()) {
			case 0 :
				if (scene.nameView == null) {
					if (scene.text != null) {
						g.setColor(scene.textData.getNameColor());
						scene.textRenderer
								.setFontSize(scene.textData.getNameFontSize());
						scene.textRenderer.setScale(scene.window.getScaleX(),
								scene.window.getScaleY());
						g.drawString(scene.text, scene.textX, scene.textY, 20);
					}
					scene.drawLines(g, 1);
				} else {
					scene.drawLines(g, 0);
				}
				break;
			case 1 :
				scene.drawLines(g, 0);
				break;
		}
	}
}
