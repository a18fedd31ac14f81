/*
 * Holds an indexed array of `ParticleGroup`s read from one stream, each built around the shared
 * `ParticleManager`. `freeResources` has each group free itself before the array is dropped.
 */
package com.fennorix.engine.frame;

import com.fennorix.base.control.Stoppable;
import com.fennorix.core.io.Loadable;

import java.io.DataInputStream;

// 帧列表
public final class FrameList implements Stoppable, Loadable {

    private ParticleManager owner;
    private ParticleGroup[] frames;

    public FrameList(ParticleManager manager) {
        this.owner = manager;
    }

    public final ParticleGroup getFrame(int index) {
        return this.frames[index];
    }

    @Override
    public final void load(DataInputStream dis) {
        try {
            // A short count is followed by that many group records back to back; a negative count
            // fails at array creation, and the exception is rethrown unchanged.
            short count = dis.readShort();
            this.frames = new ParticleGroup[count];
            for (int i = 0; i < count; i++) {
                this.frames[i] = new ParticleGroup(this.owner);
                this.frames[i].load(dis);
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public final void freeResources() {
        for (int i = 0; i < this.frames.length; i++) {
            this.frames[i].freeResources();
            this.frames[i] = null;
        }
        this.frames = null;
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
