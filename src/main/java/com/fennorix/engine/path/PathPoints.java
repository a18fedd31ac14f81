/*
 * Stores one polyline as parallel x and y short arrays read from a stream; the getters return
 * those arrays themselves.
 */
package com.fennorix.engine.path;

import com.fennorix.base.control.Stoppable;
import com.fennorix.core.io.Loadable;

import java.io.DataInputStream;

// 路径点
public final class PathPoints implements Stoppable, Loadable {

    private short[] xs;
    private short[] ys;

    @Override
    public final void load(DataInputStream dis) {
        try {
            // An int count is followed by count interleaved pairs: for count 2 the stream holds
            // x0, y0, x1, y1, so `xs[i]` and `ys[i]` always describe the same point.
            int count = dis.readInt();
            this.xs = new short[count];
            this.ys = new short[count];
            for (int i = 0; i < count; i++) {
                this.xs[i] = dis.readShort();
                this.ys[i] = dis.readShort();
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public final short[] getXs() {
        return this.xs;
    }

    public final short[] getYs() {
        return this.ys;
    }

    @Override
    public final void freeResources() {
        this.xs = null;
        this.ys = null;
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
