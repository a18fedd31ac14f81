/*
 * Holds the list of FrameData entries that make up one particle group, read from a stream as a
 * short count followed by that many records built against the manager. ParticleManager spawns one
 * particle per entry and frees the entries through freeResources.
 */
package com.fennorix.engine.frame;

import com.fennorix.base.control.Stoppable;
import com.fennorix.core.io.Loadable;

import java.io.DataInputStream;

public final class ParticleGroup implements Stoppable, Loadable {
    private ParticleManager manager;
    private FrameData[] particles;

    public ParticleGroup(ParticleManager manager) {
        this.manager = manager;
    }

    @Override
    public final void load(DataInputStream dis) {
        try {
            // The count is read as a signed short, so the array creation fails on a negative
            // value; that error is rethrown unchanged.
            short length = dis.readShort();
            particles = new FrameData[length];

            for (int i = 0; i < length; ++i) {
                particles[i] = new FrameData(manager);
                particles[i].load(dis);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public final FrameData[] getParticles() {
        return particles;
    }

    @Override
    public final void freeResources() {
        for (int i = 0; i < particles.length; ++i) {
            particles[i].freeResources();
            particles[i] = null;
        }

        particles = null;
    }

    // Rethrows any throwable without wrapping it or declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
