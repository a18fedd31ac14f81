/*
 * Render callback that counts calls through a shared RepeatCounter. When the count equals the
 * target, it detaches the counter's callback, resets the counter, removes onFinish from the timers
 * and queues RepeatEndRunnable on the main loop.
 */
package com.fennorix.ui.action;

import com.fennorix.engine.form.UiManager;

final class RepeatHandler extends RenderContextCallback {
    final Control widget;

    final RepeatCounter counter;

    final int targetCount;

    final EventCallback onFinish;

        RepeatHandler(Control control, RepeatCounter counter, int count,
          EventCallback onFinish) {
        super();
        this.widget = control;
        this.counter = counter;
        this.targetCount = count;
        this.onFinish = onFinish;
    }


    @Override
    public final void handle(Object control, RenderContext paintContext) {
        if (counter.count == targetCount) {
             widget.removeInputListener(counter.callback);
             counter.freeResources();

             widget.timers.remove(onFinish);

           UiManager.getInstance().runOnMainloop(new RepeatEndRunnable(this));


        }

        // This runs even after the reset, so the count restarts at 1 after the finish step.
        counter.count++;

    }
}
