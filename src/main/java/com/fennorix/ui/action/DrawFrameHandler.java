/*
 * Render callback that draws an AnimationState through a ModelPainter at a position and at
 * percentages adjusted by the control's scale.
 */
package com.fennorix.ui.action;

import com.fennorix.engine.data.model.paint.ModelPainter;

final class DrawFrameHandler extends RenderContextCallback {
    final Control widget;

    final AnimationState anim;

    final int x;

    final int y;

    final int percentY;

    final int percentX;

    /**
     * Passed straight to drawAnimated, independent of the control's flipX.
     */
    final boolean flipped;

    final ModelPainter renderer;

        DrawFrameHandler(Control control, int x, int y, int percentX, int percentY, ModelPainter renderer,
            AnimationState anim, boolean flip) {
        super();
        this.widget = control;
        this.x = x;
        this.y = y;
        this.percentX = percentX;
        this.percentY = percentY;
        this.renderer = renderer;
        this.anim = anim;
        this.flipped = flip;

    }

    @Override
    public final void handle(Object control, RenderContext paintContext) {
        float xPc;
        float yPc;
        int animX = x;
        int animY = y;

        // Percentages become fractions times scale; for example, percentY 80 with scaleY 0.5 gives
        // 0.4.
        xPc = percentX * widget.scaleX / 100.0F;
        yPc = percentY * widget.scaleY / 100.0F;

        // The position is scaled only when a factor differs from 1; the int cast truncates, so x
        // 15 at scaleX 1.5 becomes 22.
        if (widget.scaleX != 1 || widget.scaleY != 1) {
            animX = (int) (animX * widget.scaleX);
            animY = (int) (animY * widget.scaleY);
        }

        renderer.drawAnimated(paintContext.getGraphics(), anim, animX, animY, xPc, yPc, flipped);

    }
}
