package com.fennorix.engine.condition.impl;

import com.fennorix.engine.animation.AnimationScene;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.script.Condition;
import com.fennorix.engine.script.ScriptContext;
import com.fennorix.base.util.Collision;
import lombok.SneakyThrows;

import java.io.DataInputStream;

public class ComplexStatCondition extends Condition {

    private short firstStat;
    private byte firstSub;
    private short firstIndex;
    private byte firstOp;
    private boolean useSecondStat;
    private short secondStat;
    private byte secondSub;
    private short secondIndex;
    private int secondConstant;
    private byte combineOp;
    private short thirdStat;
    private byte thirdSub;
    private short thirdIndex;
    private boolean useThirdStat;
    private int thirdConstant;

    @Override
    @SneakyThrows
    public final void load(final DataInputStream stream) {
        this.firstStat = stream.readShort();
        this.firstSub = stream.readByte();
        this.firstIndex = stream.readShort();
        this.firstOp = stream.readByte();
        this.useSecondStat = stream.readBoolean();
        if (this.useSecondStat) {
            this.secondStat = stream.readShort();
            this.secondSub = stream.readByte();
            this.secondIndex = stream.readShort();
        } else {
            this.secondConstant = stream.readInt();
        }
        this.combineOp = stream.readByte();
        this.useThirdStat = stream.readBoolean();
        if (this.useThirdStat) {
            this.thirdStat = stream.readShort();
            this.thirdSub = stream.readByte();
            this.thirdIndex = stream.readShort();
        } else {
            this.thirdConstant = stream.readInt();
        }
    }

    @Override
    public final boolean check(final ScriptContext ctx) {
        final AnimationScene scene = ((AnimatedEntity) ctx).getScene();
        final int left = resolveValue(scene, this.firstStat, this.firstSub, this.firstIndex);
        final int right = this.useSecondStat
                ? resolveValue(scene, this.secondStat, this.secondSub, this.secondIndex)
                : this.secondConstant;
        final int combined = Collision.calculate(left, this.firstOp, right);
        final int target = this.useThirdStat
                ? resolveValue(scene, this.thirdStat, this.thirdSub, this.thirdIndex)
                : this.thirdConstant;
        return Collision.compare(combined, this.combineOp, target);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
