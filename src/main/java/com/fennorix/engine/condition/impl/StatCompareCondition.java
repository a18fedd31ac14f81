/*
 * Compares one numeric stat of a scene sprite with a short threshold, choosing where the stat
 * comes from by its slot number; the record is six bytes: sprite id, slot, comparator and
 * threshold.
 */
package com.fennorix.engine.condition.impl;

import com.fennorix.engine.animation.AnimationScene;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.script.Condition;
import com.fennorix.engine.script.ScriptContext;
import com.fennorix.base.util.Collision;
import lombok.SneakyThrows;

import java.io.DataInputStream;

public class StatCompareCondition extends Condition {

    private short objectId;
    private byte slot;
    private byte comparator;
    private short threshold;

    @Override
    @SneakyThrows
    public final void load(DataInputStream stream) {
        objectId = stream.readShort();
        slot = stream.readByte();
        comparator = stream.readByte();
        threshold = stream.readShort();
    }

    @Override
    public final boolean check(final ScriptContext ctx) {
        final AnimationScene scene = ((AnimatedEntity) ctx).getScene();
        final AnimatedEntity sprite = scene.getSprite(this.objectId);
        // Slots below 17 are read from props, higher ones through getStatValue
        final int value = (this.slot < 17) ? sprite.props[this.slot]
                : sprite.getStatValue(0, this.slot);
        return Collision.compare(value, this.comparator, this.threshold);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
