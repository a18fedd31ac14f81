/*
 * Tests a buffered mouse event against a scene sprite: check succeeds only when the ScriptSystem
 * holds an event of mouse type 0 and the sprite's onMouseEvent answer equals the expected boolean.
 */
package com.fennorix.engine.condition.impl;

import com.fennorix.engine.animation.AnimationScene;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.script.Condition;
import com.fennorix.engine.script.ScriptContext;
import com.fennorix.engine.scene.ScriptSystem;
import com.fennorix.ui.action.MouseEvent;
import lombok.SneakyThrows;

import java.io.DataInputStream;

public class MouseTypeCondition extends Condition {

    private short slotId;
    private boolean expected;

    @Override
    @SneakyThrows
    public final void load(final DataInputStream stream) {
        this.slotId = stream.readShort();
        this.expected = stream.readBoolean();
    }

    @Override
    public final boolean check(final ScriptContext ctx) {
        boolean result = false;
        final ScriptSystem instance = ScriptSystem.getInstance();
        final MouseEvent mouseEvent = instance.getBuffer();
        // A missing event or any other mouse type yields false without touching the sprite.
        if (mouseEvent != null && mouseEvent.getMouseType() == 0) {
            // The event is marked clicked before the sprite answers, so it is marked even when the
            // answer does not match the expected value.
            mouseEvent.markClicked();
            final AnimationScene scene = ((AnimatedEntity) ctx).getScene();
            final AnimatedEntity sprite = scene.getSprite(this.slotId);
            if (this.expected == sprite.onMouseEvent(mouseEvent)) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
