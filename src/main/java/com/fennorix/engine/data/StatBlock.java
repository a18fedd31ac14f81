package com.fennorix.engine.data;

import com.fennorix.util.geom.shape.Rect;
import com.fennorix.util.io.Loadable;
import java.io.DataInputStream;
import java.io.IOException;

public final class StatBlock extends Rect implements Loadable {
    public static final StatBlock EMPTY = new StatBlock();
    private byte flag;

    public final byte getFlag() {
        return this.flag;
    }

    public final void copyTo(StatBlock target) {
        target.left = this.left;
        target.top = this.top;
        target.right = this.right;
        target.bottom = this.bottom;
        target.flag = this.flag;
    }

    @Override
    public final void read(DataInputStream stream) {
        try {
            this.left = (short)stream.readShort();
            this.top = (short)stream.readShort();
            this.right = (short)stream.readShort();
            this.bottom = (short)stream.readShort();
            this.flag = (byte)stream.readByte();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    public final void clear() {
        this.flag = 0;
        this.right = 0;
        this.bottom = 0;
        this.top = 0;
        this.left = 0;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
