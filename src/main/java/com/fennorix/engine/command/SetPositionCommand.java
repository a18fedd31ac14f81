/*
 * Re-centres the map scroll on the caller and then moves the caller. perform first updates the map
 * scroll from props 7 and 8. It then moves the caller to the TileMap offset plus the loaded pixel
 * offsets.
 */
package com.fennorix.engine.command;

import com.fennorix.core.io.Loadable;
import com.fennorix.engine.game.script.SimpleEffect;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.sprite.TileMap;
import java.io.DataInputStream;
import java.io.IOException;

public class SetPositionCommand extends SimpleEffect implements Loadable {
	@Override
	public final void load(DataInputStream in) {
		try {
			this.targetRef = in.readShort();
			this.pixelX = in.readShort();
			this.pixelY = in.readShort();
		} catch (IOException ex) {
			throw rethrow(ex);
		}
	}

	@Override
	protected final void perform(AnimatedEntity caller) {
		// The scroll update comes before TileMap's offsets are read on the next line.
		caller.getMap().updateScroll(caller.props[7], caller.props[8]);
		// Each sum is narrowed to short. For example, an offset of 100 plus a pixelX of 20 gives
		// 120, and a sum above 32767 wraps to a negative value.
		caller.moveToTile((short) (TileMap.getOffsetX() + this.pixelX),
				(short) (TileMap.getOffsetY() + this.pixelY));
	}

	@Override
	public String toString() {
		return super.toString();
	}

	// Rethrows the checked exception unchanged, without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private short pixelX;
	private short pixelY;
}
