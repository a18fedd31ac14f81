/*
 * Groups a counted list of `PathPoints` read from one stream, so a path manager can index a
 * segment and then a point set within it. `freeResources` clears each point set before dropping
 * the array.
 */
package com.fennorix.engine.path;

import com.fennorix.base.control.Stoppable;
import com.fennorix.core.io.Loadable;

import java.io.DataInputStream;

// 路径段
public final class PathSegment implements Stoppable, Loadable {

    private PathPoints[] points;

    @Override
    public final void load(DataInputStream dis) {
        try {
            // The int count comes first, then that many `PathPoints` records back to back, each
            // starting with its own count.
            int count = dis.readInt();
            this.points = new PathPoints[count];
            for (int i = 0; i < count; i++) {
                this.points[i] = new PathPoints();
                this.points[i].load(dis);
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public final PathPoints[] getPoints() {
        return this.points;
    }

    @Override
    public final void freeResources() {
        for (int i = 0; i < this.points.length; i++) {
            this.points[i].freeResources();
            this.points[i] = null;
        }
        this.points = null;
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
