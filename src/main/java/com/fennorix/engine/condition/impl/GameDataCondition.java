/*
 * Compares a global system variable, looked up by index in the ScriptSystem singleton's game-data
 * add-in, with a constant, using the stored comparator byte.
 */
package com.fennorix.engine.condition.impl;

import com.fennorix.engine.data2.SysVariable;
import com.fennorix.engine.script.Condition;
import com.fennorix.engine.script.ScriptContext;
import com.fennorix.engine.scene.ScriptSystem;
import com.fennorix.base.util.Collision;
import lombok.SneakyThrows;

import java.io.DataInputStream;

public class GameDataCondition extends Condition {

    private short index;
    private byte comparator;
    private int value;

    @Override
    @SneakyThrows
    public final void load(final DataInputStream stream) {
        this.index = stream.readShort();
        this.comparator = stream.readByte();
        // The record is seven bytes: a short index, a one-byte comparator and a four-byte int, all
        // read big-endian as DataInputStream does.
        this.value = stream.readInt();
    }

    @Override
    public final boolean check(final ScriptContext ctx) {
        final ScriptSystem runtime = ScriptSystem.getInstance();
        // The context is unused, so the result depends only on global state at the moment check
        // runs.
        final SysVariable entry = (SysVariable) runtime.getGameDataAddin().getSystemVariables()[this.index];
        final int current = entry.getValue();
        return Collision.compare(current, this.comparator, this.value);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
