/*
 * Reads a fixed three-byte record and answers each check by passing the two stored bytes and the
 * expected flag to CompareHelper, without using the script context.
 */
package com.fennorix.engine.condition.impl;

import com.fennorix.engine.script.Condition;
import com.fennorix.engine.script.ScriptContext;
import com.fennorix.engine.util.CompareHelper;
import lombok.SneakyThrows;

import java.io.DataInputStream;

public class BytePairCondition extends Condition {

    private byte kind;
    private byte keyIndex;
    private boolean expected;

    @Override
    @SneakyThrows
    public final void load(DataInputStream stream) {
        // The stream order is keyIndex then kind, while the compare call below takes kind first;
        // both orders have to stay as they are, or stored records land in the wrong field.
        keyIndex = stream.readByte();
        kind = stream.readByte();
        expected = stream.readBoolean();
    }

    @Override
    public final boolean check(ScriptContext ctx) {
        return CompareHelper.compare(kind, keyIndex, expected);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
