/*
 * Makes the parent forget a clone. bind resolves the target once from the key that load reads.
 * execute passes that target, or the parent itself when none was resolved, to forgetClone.
 */
package com.fennorix.engine.command;

import com.fennorix.core.io.Loadable;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.game.effect.BaseEffect;
import java.io.DataInputStream;

public class SetTargetAction extends BaseEffect implements Loadable {

    private short targetKey;

    @Override
    public final void bind(AnimatedEntity parent) {
        super.bind(parent);
        // Xác định actor đích một lần khi khởi tạo.
        target = resolveTarget(parent, targetKey);
    }

    @Override
    public final void load(DataInputStream in) {
        try {
            this.targetKey = in.readShort();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public final int execute(AnimatedEntity parent) {
        // With no target, the parent is passed to its own forgetClone. The return is always 0.
        parent.forgetClone(target == null ? parent : target);
        return 0;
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
