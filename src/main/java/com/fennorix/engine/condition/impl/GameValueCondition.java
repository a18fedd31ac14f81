/*
 * Checks a task entry from the shared game data against a small constant, read as a short index, a
 * comparator byte and a one-byte value.
 */
package com.fennorix.engine.condition.impl;

import com.fennorix.engine.data2.Descriptor;
import com.fennorix.engine.script.Condition;
import com.fennorix.engine.script.ScriptContext;
import com.fennorix.base.util.Collision;
import lombok.SneakyThrows;

import java.io.DataInputStream;

public class GameValueCondition extends Condition {

    private short index;
    private byte comparator;
    private byte value;

    @Override
    @SneakyThrows
    public final void load(final DataInputStream stream) {
        this.index = stream.readShort();
        this.comparator = stream.readByte();
        this.value = stream.readByte();
    }

    @Override
    public final boolean check(final ScriptContext ctx) {
        final Descriptor entry = (Descriptor) gameData.getTasks()[this.index];
        // The value byte is signed, so a stored byte of 200 compares as -56 after widening to int.
        return Collision.compare(entry.getValue(), this.comparator, this.value);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
