/*
 * Tests one bit of a scene sprite's flags against an expected boolean, reading the sprite id, the
 * bit number and the expectation from a four-byte record.
 */
package com.fennorix.engine.condition.impl;

import com.fennorix.engine.animation.AnimationScene;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.script.Condition;
import com.fennorix.engine.script.ScriptContext;
import lombok.SneakyThrows;

import java.io.DataInputStream;

public class FlagCondition extends Condition {

    private short objectId;
    private byte flagBit;
    private boolean expected;

    @Override
    @SneakyThrows
    public final void load(DataInputStream stream) {
        this.objectId = stream.readShort();
        this.flagBit = stream.readByte();
        this.expected = stream.readBoolean();
    }

    @Override
    public final boolean check(final ScriptContext ctx) {
        final AnimationScene scene = ((AnimatedEntity) ctx).getScene();
        final AnimatedEntity sprite = scene.getSprite(this.objectId);
        // The bit number becomes a mask by shifting, so flagBit 3 gives 8; Java uses only the low
        // five bits of an int shift count, so 32 would give 1 again.
        return sprite.checkFlag(1 << this.flagBit) == this.expected;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
