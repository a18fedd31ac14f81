/*
 * Holds two text ids, read as consecutive ints with the name first, and turns each into a string
 * on demand through the script system's text lookup.
 */
package com.fennorix.engine.data2;

import com.fennorix.engine.scene.ScriptSystem;
import java.io.DataInputStream;
import java.io.IOException;

public final class TextRecord implements GameRecord
{
    private int nameId;
    private int descriptionId;

    protected TextRecord() {
    }

    @Override
    public final GameRecord read(DataInputStream stream)
    {
        try {
            this.nameId = stream.readInt();
            this.descriptionId = stream.readInt();
            return this;
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    public final String getDescription() {
        // Nothing is cached, so each call returns whatever text the script system currently gives
        // for the id.
        return ScriptSystem.getInstance().getText(this.descriptionId);
    }

    public final String getName() {
        return ScriptSystem.getInstance().getText(this.nameId);
    }

    @Override
    public final void freeResources()
    {
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
