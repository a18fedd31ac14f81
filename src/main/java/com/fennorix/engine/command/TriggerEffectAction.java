/*
 * Removes particle effects tied to the parent, passing a method byte that load reads to
 * ParticleManager.removeByTarget.
 */
package com.fennorix.engine.command;

import com.fennorix.core.io.Loadable;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.frame.ParticleManager;
import com.fennorix.engine.game.script.SimpleEffect;
import com.fennorix.engine.scene.ScriptSystem;
import java.io.DataInputStream;

public class TriggerEffectAction extends SimpleEffect implements Loadable {

    private byte method;
    /**
     * Looked up when the action is constructed, so add-in 9 must already be registered as a
     * ParticleManager at that point.
     */
    private ParticleManager effectHandler = (ParticleManager) ScriptSystem.getInstance().getAddin(9);

    @Override
    public final void load(DataInputStream in) {
        try {
            this.targetRef = in.readShort();
            this.method = in.readByte();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    protected final void perform(AnimatedEntity parent) {
        // removeByTarget decides how method selects effects; this class only forwards the byte.
        effectHandler.removeByTarget(parent, method);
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
