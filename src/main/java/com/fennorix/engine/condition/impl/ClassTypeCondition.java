/*
 * Reads a description index and a level, then checks whether the shared game data's description at
 * that index has exactly that level; the context is not used.
 */
package com.fennorix.engine.condition.impl;

import com.fennorix.engine.data2.DescriptionData;
import com.fennorix.engine.script.Condition;
import com.fennorix.engine.script.ScriptContext;
import lombok.SneakyThrows;

import java.io.DataInputStream;

public class ClassTypeCondition extends Condition {

    private short index;
    private byte level;

    @Override
    @SneakyThrows
    public final void load(final DataInputStream stream) {
        this.index = stream.readShort();
        this.level = stream.readByte();
    }

    @Override
    public final boolean check(final ScriptContext ctx) {
        // The entry is cast to DescriptionData, so an index past the array or an entry of another
        // type throws instead of returning false.
        final DescriptionData description = (DescriptionData) gameData.getDescriptions()[this.index];
        return description.getLevel() == this.level;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
