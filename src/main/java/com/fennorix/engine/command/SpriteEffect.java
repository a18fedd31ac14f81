package com.fennorix.engine.command;

import com.fennorix.core.io.Loadable;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.particle.ParticleEffectManager;
import com.fennorix.engine.game.script.SimpleEffect;
import com.fennorix.engine.scene.ScriptSystem;
import com.fennorix.engine.operation.MathUtil;
import java.io.DataInputStream;

public class SpriteEffect extends SimpleEffect implements Loadable {

	private ParticleEffectManager spriteTable;
	private short spriteId;
	private short frameIndex;
	private short frameSlot;
	private short flags;

	public SpriteEffect() {

		spriteTable = ((ParticleEffectManager) ScriptSystem.getInstance().getAddin(12));
	}

	@Override
	public final void load(DataInputStream stream) {
		try {
			effectId = stream.readShort();
			spriteId = stream.readShort();
			frameIndex = stream.readShort();
			frameSlot = stream.readShort();
			flags = stream.readShort();
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	@Override
	protected final void perform(AnimatedEntity unit) {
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
