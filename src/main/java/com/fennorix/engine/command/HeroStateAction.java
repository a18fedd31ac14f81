/*
 * Edits the parent's set of linked ids. op 0 adds value, op 1 removes it, and op 2 clears them
 * all. Any other op code does nothing.
 */
package com.fennorix.engine.command;

import com.fennorix.core.io.Loadable;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.game.script.SimpleEffect;
import java.io.DataInputStream;

public class HeroStateAction extends SimpleEffect implements Loadable {

    private short value;
    private byte op;

    @Override
    public final void load(DataInputStream in) {
        try {
            this.targetRef = in.readShort();
            // op is read before value, so the record is short, byte, short.
            op = in.readByte();
            value = in.readShort();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    protected final void perform(AnimatedEntity parent) {
        switch (op) {

            case 0x00:
                parent.addLinkedId(this.value);
                break;

            case 0x01:
                parent.removeLinkedId(this.value);
                break;

            case 0x02:
                // Clearing uses no stored value, so value may hold anything for op 2.
                parent.clearLinkedIds();
                break;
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
