/*
 * Delegates entirely to CompareHelper.compare with the loaded kind, index and expected flag. The
 * entity passed to evaluate is not used, so every entity gets the same answer at a given moment.
 */
package com.fennorix.engine.condition;

import com.fennorix.engine.util.CompareHelper;
import com.fennorix.engine.world.logic.Condition;
import com.fennorix.engine.actor.AnimatedEntity;

import java.io.DataInputStream;

public class KindIndexCondition extends Condition {

    private byte kind;
    private byte index;
    private boolean expected;
	
	public KindIndexCondition() {
	}

    @Override
    public final void bind(AnimatedEntity entity) {
        super.bind(entity);
    }

    @Override
    public final void load(DataInputStream stream) {
        try {
            // The stream stores index before kind, which is the reverse of the argument order in
            // evaluate. Swapping these two reads would silently exchange the values.
            this.index = stream.readByte();
            this.kind = stream.readByte();
            this.expected = stream.readBoolean();
        }
        catch (Throwable e) {
            throw this.sneakyThrow(e);
        }
    }

    @Override
    public final boolean evaluate(AnimatedEntity entity) {
    	return CompareHelper.compare(this.kind, this.index, this.expected);
    }

    @Override
    public String toString() {
        return (super.toString());
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
