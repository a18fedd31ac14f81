/*
 * A rectangle from the inherited x, y, width and height plus one flag byte. It is filled from a
 * binary stream, copied field by field into another instance, or zeroed, and EMPTY is one shared
 * instance.
 */
package com.fennorix.engine.data;

import com.fennorix.base.geom.shape.Rect;
import com.fennorix.core.io.Loadable;
import java.io.DataInputStream;
import java.io.IOException;

public final class StatBlock extends Rect implements Loadable {
    public static final StatBlock EMPTY = new StatBlock();
    private byte flag;

    public final byte getFlag() {
        return this.flag;
    }

    public final void copyTo(StatBlock target) {
        target.x = this.x;
        target.y = this.y;
        target.width = this.width;
        target.height = this.height;
        target.flag = this.flag;
    }

    @Override
    public final void load(DataInputStream stream) {
        try {
            // Reads four big-endian shorts in x, y, width, height order, then the flag byte; any
            // I/O failure is rethrown unchecked, so load declares no exception.
            this.x = (short)stream.readShort();
            this.y = (short)stream.readShort();
            this.width = (short)stream.readShort();
            this.height = (short)stream.readShort();
            this.flag = (byte)stream.readByte();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    public final void clear() {
        this.flag = 0;
        this.width = 0;
        this.height = 0;
        this.y = 0;
        this.x = 0;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
