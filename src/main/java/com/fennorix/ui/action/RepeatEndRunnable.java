package com.fennorix.ui.action;

final class RepeatEndRunnable implements Runnable {
    final RepeatHandler owner;

        RepeatEndRunnable(RepeatHandler owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.widget.fireDisplayChanged(ChangeType.DEFAULT);
        if (owner.onFinish != null) {
          owner.widget.removeTimer2(owner.onFinish);
        }
    }
}
