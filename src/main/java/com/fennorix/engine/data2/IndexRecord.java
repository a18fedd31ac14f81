/*
 * Reads one short from a stream as a zero-based index and owns nothing to release.
 */
package com.fennorix.engine.data2;

import java.io.DataInputStream;
import java.io.IOException;

public final class IndexRecord implements GameRecord
{
    private short index;

    public final short getIndex()
    {
        return this.index;
    }

    @Override
    public final GameRecord read(DataInputStream stream) {
        try {
            // The stream value is one-based, so 5 becomes 4 and 0 becomes -1, the value
            // SkillRecord and SpriteRecord use for no reference.
            this.index = (short)(stream.readShort() - 1);
            return this;
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public final void freeResources() {
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
