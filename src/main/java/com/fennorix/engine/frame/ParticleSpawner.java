/*
 * A spawn record read from a stream, made of flags, group, emitter and an optional target index,
 * that a particle uses to start a child particle group at its own position. spawnAt resolves the
 * target by scanning the owner's scene sprites for a matching props[10]. It then calls
 * ParticleManager.spawnGroup with absolute coordinates and only the two attack bits taken from its
 * flags.
 */
package com.fennorix.engine.frame;

import com.fennorix.core.io.Loadable;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.operation.MathUtil;

import java.io.DataInputStream;
import java.util.Iterator;

public final class ParticleSpawner implements Loadable {
    private ParticleManager manager;
    private short groupId, emitterId;
    private short flags;
    private short targetIndex;

    public ParticleSpawner(ParticleManager manager) {
        this.manager = manager;
    }

    /**
     * With targetIndex -1 no lookup is made, so the child has no aim entity and flies along its
     * configured angle, or homes on the current player for type 1.
     */
    public final void spawnAt(AnimatedEntity src, int x, int y, byte targetMode, short verticalRange) {
        AnimatedEntity target = null;
        int actorIndex;

        if (targetIndex != -1) {
            actorIndex = targetIndex;
            Iterator iter = src.getScene().getSprites().iterator();

            // Look up the scene sprite whose property 10 matches the stored index
            do {
                if (!iter.hasNext()) {
                    target = null;
                    break;
                }

                target = (AnimatedEntity) iter.next();
            } while (target.props[10] != actorIndex);
        }

        // useCoord is true, so x and y are absolute positions. Only flag bits 1 and 2 carry over,
        // while targetMode and verticalRange are inherited from the parent.
        manager.spawnGroup(groupId, emitterId, x, y, src, target, targetMode, verticalRange,
                MathUtil.hasFlag(flags, 1), MathUtil.hasFlag(flags, 2),
                false, false, false, false, false, false,
                false, false, false, false, false, true);
    }

    @Override
    public final void load(DataInputStream dis) {
        try {
            flags = dis.readShort();
            groupId = dis.readShort();
            emitterId = dis.readShort();
            // The stored value is one less than the file value, so 0 in the file means no target
            // and 5 is matched against props[10] as 4.
            targetIndex = (short) (dis.readShort() - 1);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Rethrows any throwable without wrapping it or declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
