/*
 * Removes from the parent the effect that the particle effect manager returns for a stored effect
 * id.
 */
package com.fennorix.engine.command;

import com.fennorix.core.io.Loadable;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.particle.ParticleEffectManager;
import com.fennorix.engine.game.script.SimpleEffect;
import com.fennorix.engine.scene.ScriptSystem;
import java.io.DataInputStream;

public class SkillAction extends SimpleEffect implements Loadable {

    private short effectId;
    /**
     * Looked up once when the action is constructed, not on each perform, so add-in 12 must
     * already be a ParticleEffectManager at that point.
     */
    private ParticleEffectManager effectManager = (ParticleEffectManager) ScriptSystem.getInstance().getAddin(12);

    @Override
    public final void load(DataInputStream in) {
        try {
            this.targetRef = in.readShort();
            this.effectId = in.readShort();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    protected final void perform(AnimatedEntity parent) {
        // The effect is obtained from the manager by id on every call, just before removal.
        parent.removeEffect(effectManager.obtainEffect(effectId));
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
