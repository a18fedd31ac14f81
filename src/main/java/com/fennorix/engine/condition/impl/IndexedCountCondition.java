/*
 * Compares one entry of a scene sprite's propValues array with an int constant; the eight-byte
 * record holds the sprite id, the array index, the comparator and the constant.
 */
package com.fennorix.engine.condition.impl;

import com.fennorix.engine.animation.AnimationScene;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.script.Condition;
import com.fennorix.engine.script.ScriptContext;
import com.fennorix.base.util.Collision;
import lombok.SneakyThrows;

import java.io.DataInputStream;

public class IndexedCountCondition extends Condition {

    private short objectId;
    private byte index;
    private byte comparator;
    private int value;

    @Override
    @SneakyThrows
    public final void load(DataInputStream stream) {
        objectId = stream.readShort();
        index = stream.readByte();
        comparator = stream.readByte();
        value = stream.readInt();
    }

    @Override
    public final boolean check(ScriptContext ctx) {
        AnimationScene scene = ((AnimatedEntity) ctx).getScene();
        AnimatedEntity sprite = scene.getSprite(objectId);
        // index is a signed byte, so only stored values from 0 to 127 reach a slot; higher bytes
        // are read as negative indices.
        return Collision.compare(sprite.propValues[index], comparator, value);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
