/*
 * Attaches a particle effect, obtained by id from the particle add-in, to a unit at a position
 * read from two of the unit's custom value slots. load reads a fixed record of five shorts, and
 * perform reads the slot values at the time it runs. Three bits of flags set the boolean options
 * passed to attachEffect.
 */
package com.fennorix.engine.command;

import com.fennorix.core.io.Loadable;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.particle.ParticleEffectManager;
import com.fennorix.engine.game.script.SimpleEffect;
import com.fennorix.engine.scene.ScriptSystem;
import com.fennorix.engine.operation.MathUtil;
import java.io.DataInputStream;

public class SpriteEffect extends SimpleEffect implements Loadable {

	private ParticleEffectManager effectManager;
	private short effectId;
	private short xSlot;
	private short ySlot;
	private short flags;

	public SpriteEffect() {

		// The manager is fetched once at construction, so the ScriptSystem instance and its add-in
		// 12 must exist before this effect is created.
		effectManager = ((ParticleEffectManager) ScriptSystem.getInstance().getAddin(12));
	}

	@Override
	public final void load(DataInputStream stream) {
		try {
			targetRef = stream.readShort();
			effectId = stream.readShort();
			xSlot = stream.readShort();
			ySlot = stream.readShort();
			// 10 bytes in all: targetRef, effectId, xSlot, ySlot and flags, each two bytes.
			flags = stream.readShort();
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	@Override
	protected final void perform(AnimatedEntity unit) {
		// Bit 1 is inverted, so for flags 6 the options are true (bit 1 clear), true (bit 2) and
		// true (bit 4).
		unit.attachEffect(effectManager.obtainEffect(effectId), unit.customValues[xSlot],
				unit.customValues[ySlot], !MathUtil.hasFlag(flags, 1), MathUtil.hasFlag(flags, 2),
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
