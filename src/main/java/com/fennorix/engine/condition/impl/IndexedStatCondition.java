/*
 * Compares one entry of a scene sprite's customValues array, chosen by a short slot index, with an
 * int constant; the record is nine bytes: sprite id, slot, comparator byte and int.
 */
package com.fennorix.engine.condition.impl;

import com.fennorix.engine.animation.AnimationScene;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.script.Condition;
import com.fennorix.engine.script.ScriptContext;
import com.fennorix.base.util.Collision;
import lombok.SneakyThrows;

import java.io.DataInputStream;

public class IndexedStatCondition extends Condition {

    private short objectId;
    private short slotIndex;
    private byte comparator;
    private int value;

    @Override
    @SneakyThrows
    public final void load(final DataInputStream stream) {
        this.objectId = stream.readShort();
        this.slotIndex = stream.readShort();
        this.comparator = stream.readByte();
        this.value = stream.readInt();
    }

    @Override
    public final boolean check(final ScriptContext ctx) {
        // The context must be an AnimatedEntity, and the sprite id is resolved in that entity's
        // scene.
        final AnimationScene scene = ((AnimatedEntity) ctx).getScene();
        final AnimatedEntity sprite = scene.getSprite(this.objectId);
        return Collision.compare(sprite.customValues[this.slotIndex], this.comparator, this.value);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
