/*
 * Grows the stage's cull rectangle by four per-edge margins, each read as a signed short, so
 * negative margins shrink it instead.
 */
package com.fennorix.engine.action;

import com.fennorix.base.geom.shape.Rect;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.script.Conduct;
import com.fennorix.engine.script.ScriptContext;

import java.io.DataInputStream;

public class HitboxResizeAction extends Conduct {
    private short left;
    private short top;
    private short right;
    private short bottom;

    @Override
    public final byte execute(ScriptContext context) {
	// The context must be an AnimatedEntity, or the cast throws ClassCastException.
	Rect rect = ((AnimatedEntity) context).getScene().getStage().getCullRect();
	// Moving the left and top edges outward means shifting the origin back and adding both
	// opposite margins to the size: left=10 and right=5 turn x=0, width=100 into x=-10, width=115.
	rect.x -= this.left;
	rect.y -= this.top;
	rect.width += this.left + this.right;
	rect.height += this.top + this.bottom;
	return 0;
    }

    @Override
    public final void load(DataInputStream ins) {
	try {
	    this.left = ins.readShort();
	    this.top = ins.readShort();
	    this.right = ins.readShort();
	    this.bottom = ins.readShort();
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
