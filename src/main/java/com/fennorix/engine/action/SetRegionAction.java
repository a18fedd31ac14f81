/*
 * Loads an optional rectangle and, when run, sets it as the clip rectangle of the actor's
 * animation scene. When the stream flag is false the scene's clip is set to null instead.
 */
package com.fennorix.engine.action;

import com.fennorix.base.geom.shape.Rect;
import com.fennorix.engine.animation.AnimationScene;
import com.fennorix.engine.script.Conduct;
import com.fennorix.engine.script.ScriptContext;
import com.fennorix.engine.actor.AnimatedEntity;

import java.io.DataInputStream;

public class SetRegionAction extends Conduct {

	private boolean hasRegion;
	private Rect region;

	@Override
	public final byte execute(ScriptContext actor) {
		// The script context must be an AnimatedEntity, otherwise the cast throws
		// ClassCastException.
		AnimatedEntity sprite = (AnimatedEntity) actor;
		AnimationScene scene = sprite.getScene();
		scene.setClipRect(hasRegion ? region : null);
		return 0;
	}

	@Override
	public final void load(DataInputStream is) {
		try {
			// The four shorts x, y, width and height follow only when the boolean is true;
			// otherwise nothing more is read.
			hasRegion = is.readBoolean();
			if (this.hasRegion) {
				region = new Rect();
				region.x = is.readShort();
				region.y = is.readShort();
				region.width = is.readShort();
				region.height = is.readShort();
			}
		} catch (Throwable localThrowable) {
			throw rethrow(localThrowable);
		}
	}

	@Override
	public final void freeResources() {
		super.freeResources();
		region = null;
	}

	@Override
	public String toString() {
		return super.toString();
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
