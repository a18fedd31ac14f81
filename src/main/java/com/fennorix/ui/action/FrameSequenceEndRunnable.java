/*
 * Main-loop task run when a frame sequence ends: it notifies shader listeners and then detaches
 * the finish callback from the shader event.
 */
package com.fennorix.ui.action;

final class FrameSequenceEndRunnable implements Runnable {
    final FrameSequenceHandler owner;

        FrameSequenceEndRunnable(FrameSequenceHandler owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.widget.fireShaderChanged(ChangeType.DEFAULT);
                if (owner.onFinish != null) {
              owner.widget.getListeners().remove(Control.shaderEvent, owner.onFinish);
        }
    }
}
