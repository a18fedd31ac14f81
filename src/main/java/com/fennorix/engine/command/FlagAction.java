/*
 * Sets or clears one flag bit on the parent, chosen by a bit number and an on/off switch that load
 * reads.
 */
package com.fennorix.engine.command;

import com.fennorix.core.io.Loadable;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.game.script.SimpleEffect;
import java.io.DataInputStream;

public class FlagAction extends SimpleEffect implements Loadable {

    private byte flagBit;
    private boolean setOn;

    @Override
    public final void load(DataInputStream in) {
        try {
            this.targetRef = in.readShort();
            // Read as one byte, after the target reference and before the switch.
            this.flagBit = in.readByte();
            this.setOn = in.readBoolean();

        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    protected final void perform(AnimatedEntity parent) {
        if (setOn) {
            // The bit number is a shift count, so 3 gives mask 8. Java uses only the low five bits
            // of the count, so 35 also gives 8.
            parent.setFlag(1 << flagBit);
        } else {
            parent.clearFlag(1 << flagBit);
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }

    // Ném lại ngoại lệ của stream mà không cần khai báo throws.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
