package com.fennorix.engine.action;

import com.fennorix.base.util.Collision;
import com.fennorix.engine.script.Conduct;
import com.fennorix.engine.script.ScriptContext;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.animation.AnimationScene;
import com.fennorix.engine.operation.MathUtil;

import java.io.DataInputStream;

public class SpriteAction extends Conduct
{

	private short spriteId;
	private byte mode;
	private short layer;
	private byte blend;
	private short posX;
	private byte easing;
	private short posY;
	private byte shake;
	private int timeMs;

	@Override
	public final byte execute(ScriptContext actor) {

		AnimationScene realScene = ((AnimatedEntity) actor).getScene();
		int timeUnit = resolveValue(realScene, this.posX, this.easing, this.posY);
		timeUnit = Collision.calculate(timeUnit, this.blend, this.timeMs);

		if ((mode == 3) || (mode == 4)) {
			MathUtil.applyVariableChange(null, this.mode, this.layer, timeUnit, this.shake);
		} else {
			MathUtil.applyVariableChange(realScene.getSprite(spriteId), this.mode, this.layer, timeUnit, this.shake);
		}
		return 0;
	}

	@Override
	public final void load(DataInputStream is) {
		try {
			spriteId = is.readShort();
			mode = is.readByte();
			layer = is.readShort();
			shake = is.readByte();
			posX = is.readShort();
			easing = is.readByte();
			posY = is.readShort();
			blend = is.readByte();
			timeMs = is.readInt();
		} catch (Throwable localThrowable) {
			throw rethrow(localThrowable);
		}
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
