/*
 * Evaluates a scripted test of the form (left firstOp right) compareOp target, where the first
 * operand is always a sprite stat and the other two are each either a stat resolved in the
 * context's scene or a constant stored in the record. load must run before check, because the
 * booleans read during load decide which fields carry data and how many bytes the record occupies.
 */
package com.fennorix.engine.condition.impl;

import com.fennorix.engine.animation.AnimationScene;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.script.Condition;
import com.fennorix.engine.script.ScriptContext;
import com.fennorix.base.util.Collision;
import lombok.SneakyThrows;

import java.io.DataInputStream;

public class ComplexStatCondition extends Condition {

    private short firstSpriteId;
    private byte firstKind;
    private short firstIndex;
    private byte firstOp;
    private boolean useSecondStat;
    private short secondSpriteId;
    private byte secondKind;
    private short secondIndex;
    private int secondConstant;
    private byte compareOp;
    private short thirdSpriteId;
    private byte thirdKind;
    private short thirdIndex;
    private boolean useThirdStat;
    private int thirdConstant;

    @Override
    @SneakyThrows
    public final void load(final DataInputStream stream) {
        this.firstSpriteId = stream.readShort();
        this.firstKind = stream.readByte();
        this.firstIndex = stream.readShort();
        this.firstOp = stream.readByte();
        this.useSecondStat = stream.readBoolean();
        // Each optional operand is either five bytes (short sprite id, byte kind, short index) or
        // a four-byte int, so a record with both stats takes 19 bytes and one with both constants
        // takes 17.
        if (this.useSecondStat) {
            this.secondSpriteId = stream.readShort();
            this.secondKind = stream.readByte();
            this.secondIndex = stream.readShort();
        } else {
            this.secondConstant = stream.readInt();
        }
        this.compareOp = stream.readByte();
        this.useThirdStat = stream.readBoolean();
        if (this.useThirdStat) {
            this.thirdSpriteId = stream.readShort();
            this.thirdKind = stream.readByte();
            this.thirdIndex = stream.readShort();
        } else {
            this.thirdConstant = stream.readInt();
        }
    }

    @Override
    public final boolean check(final ScriptContext ctx) {
        // The context must be an AnimatedEntity; any other context throws ClassCastException.
        final AnimationScene scene = ((AnimatedEntity) ctx).getScene();
        final int left = resolveValue(scene, this.firstSpriteId, this.firstKind, this.firstIndex);
        final int right = this.useSecondStat
                ? resolveValue(scene, this.secondSpriteId, this.secondKind, this.secondIndex)
                : this.secondConstant;
        // Collision.calculate combines only the first two operands, so the target is never part of
        // the arithmetic and is used only in the comparison.
        final int combined = Collision.calculate(left, this.firstOp, right);
        final int target = this.useThirdStat
                ? resolveValue(scene, this.thirdSpriteId, this.thirdKind, this.thirdIndex)
                : this.thirdConstant;
        return Collision.compare(combined, this.compareOp, target);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
