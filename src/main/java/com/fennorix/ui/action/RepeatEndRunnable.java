/*
 * Main-loop task run when a repeat finishes: it fires timer listeners and then removes the finish
 * callback from the control's timers.
 */
package com.fennorix.ui.action;

final class RepeatEndRunnable implements Runnable {
    final RepeatHandler owner;

        RepeatEndRunnable(RepeatHandler owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.widget.fireTimer(ChangeType.DEFAULT);
        if (owner.onFinish != null) {
          owner.widget.removeTimer(owner.onFinish);
        }
    }
}
