/*
 * Render callback that hands the drawing of an AnimationState to an AnimatedDrawable, using the
 * same scale adjustment as the other draw handlers.
 */
package com.fennorix.ui.action;

final class DrawHandler extends RenderContextCallback {
    final Control widget;

    final AnimatedDrawable drawable;

    final AnimationState anim;

    final int x;

    final int y;

    final int percentY;

    final int percentX;

        DrawHandler(Control control, int x, int y, int percentX, int percentY,
            AnimatedDrawable drawable, AnimationState anim) {
        super();
        this.widget = control;
        this.x = x;
        this.y = y;
        this.percentX = percentX;
        this.percentY = percentY;
        this.drawable = drawable;
        this.anim = anim;

    }

    @Override
    public final void handle(Object control, RenderContext paintContext) {
        float xPc;
        float yPc;
        int animX = x;
        int animY = y;

        // Each fraction is percent times scale over 100, so percentX 100 at scaleX 1 gives 1.0.
        xPc = percentX * widget.scaleX / 100.0F;
        yPc = percentY * widget.scaleY / 100.0F;

        // Only a scale other than 1 changes the offset; the cast drops the fraction, so y 7 at
        // scaleY 2.5 becomes 17.
        if (widget.scaleX != 1 || widget.scaleY != 1) {
            animX = (int) (animX * widget.scaleX);
            animY = (int) (animY * widget.scaleY);
        }

        drawable.draw(paintContext.getGraphics(), anim, animX, animY, xPc, yPc);

    }
}
