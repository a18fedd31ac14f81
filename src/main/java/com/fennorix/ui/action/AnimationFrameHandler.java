/*
 * Render callback that draws one step of a frame-sequence animation for a Control each time a
 * RenderContext is handled. It turns the stored percentages into scale-adjusted fractions and,
 * when the control is scaled, scales the position too. It then branches on the AnimationState
 * index. A zero index with a positive first entry draws at the raw x and y. A positive index
 * counts frame down and, at frame zero, draws and removes the action once finished. A negative
 * index only notifies listeners. Every case that does not return falls through to the control's
 * own drawPainterAction.
 */
package com.fennorix.ui.action;

import com.fennorix.engine.data.FrameSequence;

final class AnimationFrameHandler extends RenderContextCallback {
    final Control widget;

    final AnimationState anim;

    final int x;

    final int y;

    final int percentY;

    final int percentX;


    final FrameSequence drawable;


    final boolean mirrored;

        AnimationFrameHandler(Control control, int x, int y, int percentX, int percentY,
            AnimationState anim,  FrameSequence draw, boolean mirror) {
        super();
        this.widget = control;
        this.x = x;
        this.y = y;
        this.percentX = percentX;
        this.percentY = percentY;
        this.anim = anim;
        this.drawable = draw;
        this.mirrored = mirror;

    }

    @Override
    public final void handle(Object control, RenderContext paintContext) {
         float xPc;
         float yPc;
         int animX = x;
         int animY = y;

        // Percent values become fractions times scale; for example, percentX 50 with scaleX 2
        // gives 1.0.
        xPc = percentX * widget.scaleX / 100.0F;
        yPc = percentY * widget.scaleY / 100.0F;

        if (widget.scaleX != 1 || widget.scaleY != 1) {
            animX = (int) (animX * widget.scaleX);
            animY = (int) (animY * widget.scaleY);
        }

        // the first frame is drawn at the unscaled position
        int index = anim.getIndex();
		if ( index == 0) {
		   short[] indices = anim.getIndices();
           // If the first entry is not positive, nothing is drawn here and control falls through
           // to drawPainterAction below.
           if(indices[0] > 0) {
            anim.seekLast(drawable);
            anim.drawSequenceFrame(paintContext.getGraphics(), drawable, x, y,
                    widget.flipX, xPc, yPc);
            return;
            }
   		} else if (index > 0) {  
            // On the last frame with frames still left, frame steps back by one; selection
            // listeners fire only when the state carries a callback.
            if (anim.isLastFrame() && anim.frame > 0) {
                anim.frame--;
                if ( anim.getCallback() !=null) {
                     widget.fireSelected(ChangeType.DEFAULT);
                }
            }

            if (anim.frame == 0) {
                anim.seekLast(drawable);
                anim.drawSequenceFrame(paintContext.getGraphics(), drawable, x, y, widget.flipX, xPc, yPc);
                if (anim.isFinished()) {
             		widget.removeUIAction(drawable);
                }
                return;
            }
		} else if (index < 0) { 
			if (anim.isLastFrame() && anim.getCallback() != null) {
				widget.fireSelected(ChangeType.DEFAULT);
			}
		}
        widget.drawPainterAction(paintContext.getGraphics(), anim, drawable, animX, animY, widget.flipX, xPc, yPc,
                mirrored);

    }
}
