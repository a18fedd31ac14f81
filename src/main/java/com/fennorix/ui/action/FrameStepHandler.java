/*
 * Render callback that steps a Control through its pathPoints, one point per call, until stepIndex
 * reaches the target frame. At that frame it snaps to the final x and y, notifies child-added
 * listeners, detaches onFrame and stops the move.
 */
package com.fennorix.ui.action;

import com.fennorix.ui.draw.shape.Point;

final class FrameStepHandler extends RenderContextCallback {
    final Control widget;

    final int frame;

    final int x;

    final int y;

    final EventCallback onFrame;


        FrameStepHandler(Control control,  int frame, int x, int y,
          EventCallback onFrame) {
         super();
        this.widget = control;
        this.frame = frame;
        this.x = x;
        this.y = y;
        this.onFrame = onFrame;

        }


    @Override
    public final void handle(Object control, RenderContext paintContext) {
        if (widget.stepIndex ==  frame ) {
            widget.applyLeft(x);
            widget.applyTop(y);
            widget.fireChildrenAdded(ChangeType.DEFAULT);

         if (onFrame != null) {
              widget.getListeners().remove(Control.childAddedEvent, onFrame);
         }

         widget.stopMove();

        } else {
            // Points are absolute positions, unlike the relative offsets that FrameSequenceHandler
            // uses.
            final Point p = widget.pathPoints[ widget.stepIndex];
            widget.applyLeft(p.getX());
            widget.applyTop(p.getY());
            widget.stepIndex++;
        }
    }
}
