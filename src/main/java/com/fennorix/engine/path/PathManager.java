/*
 * Loads every path from `scene/path/path.bin` when attached, one `PathSegment` per entry, and
 * serves each segment's `PathPoints` array by index; `FrameData` resolves a path as
 * `getPath(type)[id]`. Read errors are printed and `publish` still runs. `dispose` clears each
 * segment before dropping the array.
 */
package com.fennorix.engine.path;

import com.fennorix.engine.core.ResourceLoader;
import com.fennorix.engine.scene.GameEngine;
import com.fennorix.platform.io.AppPaths;

import java.io.DataInputStream;
import java.io.InputStream;

public class PathManager extends ResourceLoader {

    private PathSegment[] paths;

    @Override
    public final void attach(GameEngine engine) {
        try {
            InputStream inputStream = AppPaths.open("scene/path/path.bin");
            DataInputStream dis = new DataInputStream(inputStream);
            int pathCount = dis.readInt();
            this.paths = new PathSegment[pathCount];
            for (int i = 0; i < pathCount; i++) {
                this.paths[i] = new PathSegment();
                this.paths[i].load(dis);
            }
            dis.close();
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.publish(this);
    }

    /**
     * Returns the segment's own array, not a copy.
     */
    public final PathPoints[] getPath(int index) {
        return this.paths[index].getPoints();
    }

    @Override
    public final void receive(Object result) {
    }

    @Override
    public final void dispose() {
        for (int i = 0; i < this.paths.length; i++) {
            this.paths[i].freeResources();
            this.paths[i] = null;
        }
        this.paths = null;
    }
}
