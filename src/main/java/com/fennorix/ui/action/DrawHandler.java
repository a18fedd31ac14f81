package com.fennorix.ui.action;

final class DrawHandler extends RenderContextCallback {
    final Control widget;

    final AnimatedDrawable drawable;

    final AnimationState anim;

    final int x;

    final int y;

    final int percentY;

    final int percentX;

        DrawHandler(Control control, int x2, int y2, int xPc2, int yPc2,
            AnimatedDrawable drawable, AnimationState anim) {
        super();
        this.widget = control;
        this.x = x2;
        this.y = y2;
        this.percentX = xPc2;
        this.percentY = yPc2;
        this.drawable = drawable;
        this.anim = anim;

    }

    @Override
    public final void handle(Object control, RenderContext paintContext) {
        float xPc;
        float yPc;
        int animX = x;
        int animY = y;

        xPc = percentX * widget.scaleX / 100.0F;
        yPc = percentY * widget.scaleY / 100.0F;

        if (widget.scaleX != 1 || widget.scaleY != 1) {
            animX = (int) (animX * widget.scaleX);
            animY = (int) (animY * widget.scaleY);
        }

        drawable.draw(paintContext.getGraphics(), anim, animX, animY, xPc, yPc);

    }
}
