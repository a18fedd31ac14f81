package com.fennorix.engine.command;

import com.fennorix.base.io.Loadable;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.particle.ParticleEffectManager;
import com.fennorix.engine.game.script.SimpleEffect;
import com.fennorix.engine.scene.ScriptSystem;
import java.io.DataInputStream;

public class SkillAction extends SimpleEffect implements Loadable {

    private short index;
    private ParticleEffectManager skillTable = (ParticleEffectManager) ScriptSystem.getInstance().getManager(12);

    @Override
    public final void readFields(DataInputStream in) {
        try {
            this.targetIndex = in.readShort();
            this.index = in.readShort();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    protected final void apply(AnimatedEntity parent) {
        parent.setEventHandler(skillTable.obtainEffect(index));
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
