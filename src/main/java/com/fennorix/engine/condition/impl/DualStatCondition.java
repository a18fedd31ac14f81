/*
 * Compares two sprite stats against each other: load reads two (sprite id, kind, index) triples
 * around a one-byte operator, and check resolves both in the context's scene and passes them to
 * Collision.compare.
 */
package com.fennorix.engine.condition.impl;

import com.fennorix.engine.animation.AnimationScene;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.script.Condition;
import com.fennorix.engine.script.ScriptContext;
import com.fennorix.base.util.Collision;
import lombok.SneakyThrows;

import java.io.DataInputStream;

public class DualStatCondition extends Condition {

    private short firstSpriteId;
    private byte firstKind;
    private short firstIndex;
    private byte op;
    private short secondSpriteId;
    private byte secondKind;
    private short secondIndex;

    @Override
    @SneakyThrows
    public final void load(final DataInputStream stream) {
        this.firstSpriteId = stream.readShort();
        this.firstKind = stream.readByte();
        this.firstIndex = stream.readShort();
        // The operator byte sits between the two triples, giving a fixed eleven-byte record of 5,
        // 1 and 5 bytes.
        this.op = stream.readByte();
        this.secondSpriteId = stream.readShort();
        this.secondKind = stream.readByte();
        this.secondIndex = stream.readShort();
    }

    @Override
    public final boolean check(final ScriptContext ctx) {
        // The context must be an AnimatedEntity, and both sprite ids are looked up in the scene it
        // belongs to.
        final AnimationScene scene = ((AnimatedEntity) ctx).getScene();
        final int left = resolveValue(scene, this.firstSpriteId, this.firstKind, this.firstIndex);
        final int right = resolveValue(scene, this.secondSpriteId, this.secondKind, this.secondIndex);
        return Collision.compare(left, this.op, right);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
