/*
 * Gives a scene sprite a name text taken from a TextRecord in the game data. A parameter, a style
 * and a size are passed through unchanged.
 */
package com.fennorix.engine.action;

import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.data2.TextRecord;
import com.fennorix.engine.script.Conduct;
import com.fennorix.engine.script.ScriptContext;

import java.io.DataInputStream;

public class SetSpriteNameAction extends Conduct {
    private short spriteId;
    private short nameIndex;
    private byte style;
    private int parameter;
    private short width;
    private short height;

    /**
     * The name comes from gameData.getActors() at nameIndex, and that entry must be a TextRecord
     * or the cast throws.
     */
    @Override
    public final byte execute(ScriptContext context) {
	((AnimatedEntity) context).getScene().getSprite(this.spriteId).setName(((TextRecord) gameData.getActors()[this.nameIndex])
		.getName(), this.parameter, this.style, this.width, this.height);
	return 0;
    }

    @Override
    public final void load(DataInputStream ins) {
	try {
	    this.spriteId = ins.readShort();
	    this.nameIndex = ins.readShort();
	    // The stream carries parameter before style, not in field order: short, short, int, byte,
	    // short, short.
	    this.parameter = ins.readInt();
	    this.style = ins.readByte();
	    this.width = ins.readShort();
	    this.height = ins.readShort();
	} catch (Throwable t) {
	    throw sneakyThrow(t);
	}
    }

    @Override
    public String toString() {
	return super.toString();
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
	throw (T) thrown;
    }
}
