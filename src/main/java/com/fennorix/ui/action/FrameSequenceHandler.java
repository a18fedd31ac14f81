/*
 * Render callback that moves a Control along a PathPoints sequence and advances the control's
 * stepIndex on every call. Each step adds the scaled x and y offsets at that index to the current
 * left and top. Once the index passes the last offset, it removes the animation listener, clears
 * the animation and queues FrameSequenceEndRunnable on the main loop.
 */
package com.fennorix.ui.action;

import com.fennorix.engine.form.UiManager;
import com.fennorix.engine.path.PathPoints;

final class FrameSequenceHandler extends RenderContextCallback {
    final Control widget;

    final PathPoints source;

    final EventCallback onFinish;

        FrameSequenceHandler(Control control, PathPoints paths, EventCallback onFinish) {
        super();
        this.widget = control;
        this.source = paths;
        this.onFinish = onFinish;
    }

    @Override
    public final void handle(Object control, RenderContext paintContext) {
                short[] xs = source.getXs();
        short[] ys = source.getYs();

                // The increment comes before the bounds check, so the offset applied is always the
                // one after the previous step.
                widget.stepIndex++;

                if ( widget.stepIndex >= xs.length) {
                     widget.removeInputListener(widget.animation);
                     Control.clearAnimation(widget);
            UiManager.getInstance().runOnMainloop(new FrameSequenceEndRunnable( this));
                             return;

        }

                float left =  widget.getLeft();
         // Offsets are relative and scaled; for example, left 100, xs 10 and scaleX 2 give 120.
         int nextLeft = (int) (left + xs[ widget.stepIndex] * widget.scaleX);

                float top =  widget.getTop();
         int nextTop = (int) (top + ys[ widget.stepIndex] * widget.scaleY);


        widget.applyLeft(nextLeft);
        widget.applyTop(nextTop);

    }
}
