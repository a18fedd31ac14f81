/*
 * Main-loop task that invokes a PositionTween's callback with the control and then resets the
 * tween; it does nothing when there is no callback.
 */
package com.fennorix.ui.action;

final class TweenCompleteRunnable implements Runnable {
    final Control widget;

    final PositionTween state;


        TweenCompleteRunnable(Control control, PositionTween tween) {
        super();
        this.widget = control;
        this.state = tween;
    }

    @Override
    public final void run() {
        if (state.callback != null) {
          state.callback.invoke(widget, ChangeType.DEFAULT);
          state.freeResources();
        }
    }
}
