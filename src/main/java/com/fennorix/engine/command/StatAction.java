/*
 * Rewrites one base stat of the parent. The current value from getStatValue(0, statIndex) goes
 * through MathUtil.applyRandomOperator with the op and bounds, and setBaseInfo stores the result.
 */
package com.fennorix.engine.command;

import com.fennorix.core.io.Loadable;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.game.script.SimpleEffect;
import com.fennorix.engine.operation.MathUtil;
import java.io.DataInputStream;

public class StatAction extends SimpleEffect implements Loadable {

    private byte statIndex, op;
    /**
     * Bounds are shorts here, unlike the int bounds of ModifyStatAction.
     */
    private short minValue,  maxValue;

    @Override
    public final void load(DataInputStream in) {
        try {
            this.targetRef = in.readShort();
            // statIndex and op are single bytes in the record.
            this.statIndex = in.readByte();
            this.op = in.readByte();
            this.minValue = in.readShort();
            this.maxValue = in.readShort();

        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    protected final void perform(AnimatedEntity parent) {
        int original = parent.getStatValue(0, statIndex);
        // The result is cut to short before it is stored, so 40000 becomes -25536.
        parent.setBaseInfo(statIndex, (short) MathUtil.applyRandomOperator(op, original, minValue, maxValue));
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
