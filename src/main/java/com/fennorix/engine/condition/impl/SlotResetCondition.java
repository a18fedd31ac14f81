/*
 * Reads two sprite slot ids separated by one ignored byte and, on check, looks up both sprites in
 * the context's scene.
 */
package com.fennorix.engine.condition.impl;

import com.fennorix.engine.animation.AnimationScene;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.script.Condition;
import com.fennorix.engine.script.ScriptContext;
import lombok.SneakyThrows;

import java.io.DataInputStream;

public class SlotResetCondition extends Condition {

    private short firstSlot;
    private short secondSlot;

    @Override
    @SneakyThrows
    public final void load(DataInputStream stream) {
        firstSlot = stream.readShort();
        // skipped byte
        stream.readByte();
        secondSlot = stream.readShort();
    }

    @Override
    public final boolean check(ScriptContext ctx) {
        AnimationScene scene = ((AnimatedEntity) ctx).getScene();
        AnimatedEntity first = scene.getSprite(firstSlot);
        AnimatedEntity second = scene.getSprite(secondSlot);
        return false;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
