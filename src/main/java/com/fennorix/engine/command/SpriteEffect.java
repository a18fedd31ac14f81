package com.fennorix.engine.command;

import com.fennorix.common.io.Loadable;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.particle.ParticleEffectManager;
import com.fennorix.engine.game.script.SimpleEffect;
import com.fennorix.engine.scene.ScriptSystem;
import com.fennorix.engine.util.MathUtil;
import java.io.DataInputStream;

public class SpriteEffect extends SimpleEffect implements Loadable {

	private ParticleEffectManager spriteTable;
	private short spriteId;
	private short frameIndex;
	private short frameSlot;
	private short flags;

	public SpriteEffect() {

		spriteTable = ((ParticleEffectManager) ScriptSystem.getInstance().getManager(12));
	}

	@Override
	public final void readFields(DataInputStream stream) {
		try {
			unitRef = stream.readShort();
			spriteId = stream.readShort();
			frameIndex = stream.readShort();
			frameSlot = stream.readShort();
			flags = stream.readShort();
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	@Override
	protected final void applyTo(AnimatedEntity unit) {
		unit.attachEffect(spriteTable.obtainEffect(spriteId), unit.customValues[frameIndex],
				unit.customValues[frameSlot], !MathUtil.hasFlag(flags, 1), MathUtil.hasFlag(flags, 2),
				MathUtil.hasFlag(flags, 4));
	}

	@Override
	public String toString() {

		return super.toString();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
