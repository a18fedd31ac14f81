/*
 * Tests the mouse event buffered in ScriptSystem: an event must exist and carry the loaded mouse
 * type. Only then is the entity's onMouseEvent result compared with matching.
 */
package com.fennorix.engine.condition;

import com.fennorix.ui.action.MouseEvent;
import com.fennorix.engine.scene.ScriptSystem;
import com.fennorix.engine.world.logic.TargetCondition;
import com.fennorix.engine.actor.AnimatedEntity;

import java.io.DataInputStream;

public class MouseCursorCondition extends TargetCondition {

	private byte mouseType;
	private boolean matching;

	public MouseCursorCondition() {
	}

	@Override
	public final void load(DataInputStream stream) {
		try {
			targetId = stream.readShort();
			mouseType = stream.readByte();
			matching = stream.readBoolean();
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	@Override
	protected final boolean matches(AnimatedEntity entity) {
		MouseEvent evt = ScriptSystem.getInstance().getBuffer();
		// A missing event or one of a different type fails outright, even when matching is false,
		// so matching false does not mean "any event not handled".
		if (evt == null || evt.getMouseType() != mouseType) {
			return false;
		}
		// onMouseEvent is reached only after the type check, so through this condition an entity
		// only ever receives events of the configured type.
		return matching == entity.onMouseEvent(evt);
	}

	@Override
	public String toString() {
		return (super.toString());
	}

	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
