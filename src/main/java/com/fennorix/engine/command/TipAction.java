/*
 * Shows a text tip on an actor, or on each child when the resolved actor is a group. bind resolves
 * the target once from the index that load reads. execute looks up the text by id from
 * ScriptSystem. It passes that text, with the stored offset, alignment, size, lifetime and fade
 * time, to addTipsText.
 */
package com.fennorix.engine.command;

import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.actor.GroupActor;
import com.fennorix.engine.game.effect.BaseEffect;
import com.fennorix.engine.scene.ScriptSystem;
import java.io.DataInputStream;
import java.util.List;

public class TipAction extends BaseEffect {

    private short targetIndex;
    private int textId;
    private byte align;
    private int dx;
    private int dy;
    private short width;
    private short height;
    private short lifetime;
    private short fadeTime;

    private void showTip(AnimatedEntity e, String text) {
        e.addTipsText(text, dx, dy, align, width, height, lifetime, fadeTime);
    }

    @Override
    public final void bind(AnimatedEntity parent) {
        super.bind(parent);
        // Xác định actor đích một lần khi khởi tạo.
        this.target = resolveTarget(parent, targetIndex);
    }

    @Override
    public final void load(DataInputStream reader) {
        try {
            this.targetIndex = reader.readShort();
            this.textId = reader.readInt();
            this.align = reader.readByte();
            this.dx = reader.readInt();
            this.dy = reader.readInt();
            this.width = reader.readShort();
            this.height = reader.readShort();
            this.lifetime = reader.readShort();
            this.fadeTime = reader.readShort();
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    @Override
    public final int execute(AnimatedEntity parent) {
        // Without a bound target the parent gets the tip; otherwise the tip goes to the entity
        // parent.resolveClone returns for the target.
        AnimatedEntity e = (target == null ? parent : parent.resolveClone(target));
        // Fetched once per execute and shared by every tip shown in this call.
        String text = ScriptSystem.getInstance().getText(textId);
        if (e instanceof GroupActor) {
            // The group test is on e, but the children and their count come from parent. Each
            // child must be an AnimatedEntity.
            List list = parent.getChildren();
            int j = parent.getChildCount();
            for (int i = 0; i < j; i++) {
                showTip((AnimatedEntity) list.get(i), text);
            }
        } else {
            showTip(e, text);
        }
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
