/*
 * Checks whether a scene sprite is in a given state by comparing its getState result with a short
 * state id read from the record.
 */
package com.fennorix.engine.condition.impl;

import com.fennorix.engine.animation.AnimationScene;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.script.Condition;
import com.fennorix.engine.script.ScriptContext;
import lombok.SneakyThrows;

import java.io.DataInputStream;

public class ValueEqualsCondition extends Condition {

    private short objectId;
    private short stateId;

    @Override
    @SneakyThrows
    public final void load(final DataInputStream stream) {
        this.objectId = stream.readShort();
        this.stateId = stream.readShort();
        // skipped byte
        stream.readByte();
    }

    @Override
    public final boolean check(final ScriptContext ctx) {
        final AnimationScene scene = ((AnimatedEntity) ctx).getScene();
        final AnimatedEntity sprite = scene.getSprite(this.objectId);
        return sprite.getState() == this.stateId;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
