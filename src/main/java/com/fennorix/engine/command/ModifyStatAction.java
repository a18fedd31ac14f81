/*
 * Replaces one of the parent's custom values with MathUtil.applyRandomOperator applied to its
 * current value, the op code and the minValue..maxValue bounds. load reads these as short, short,
 * byte, int, int, starting with the target reference.
 */
package com.fennorix.engine.command;

import com.fennorix.core.io.Loadable;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.game.script.SimpleEffect;
import com.fennorix.engine.operation.MathUtil;
import java.io.DataInputStream;

public class ModifyStatAction extends SimpleEffect implements Loadable {

    private short statIndex;
    private byte op;
    private int minValue,  maxValue;

    @Override
    public final void load(DataInputStream in) {
        try {
            this.targetRef = in.readShort();
            this.statIndex = in.readShort();
            this.op = in.readByte();
            this.minValue = in.readInt();
            this.maxValue = in.readInt();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    protected final void perform(AnimatedEntity parent) {
        // statIndex must be a valid index into customValues. The old value is read and the result
        // is written back to the same slot.
        parent.customValues[statIndex] = MathUtil.applyRandomOperator(op, parent.customValues[statIndex], minValue, maxValue);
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
