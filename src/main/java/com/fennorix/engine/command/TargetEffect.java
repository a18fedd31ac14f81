/*
 * Spawns particle groups through the particle add-in and can store how many were spawned in a
 * variable, or re-targets particles that are already active. load reads a variable-length record,
 * bind resolves the owner and a linked entity, and execute applies the effect to the owner or, for
 * a group, to each of its children. Modes 0 and 1 spawn at a fixed position, read from custom data
 * in mode 1 and left at Integer.MIN_VALUE in mode 0. Modes 2 and 3 walk the active particles,
 * reset those whose target is in the initiator's faction (mode 2) or not in it (mode 3), and spawn
 * replacements at the old particle's position.
 */
package com.fennorix.engine.command;

import com.fennorix.core.io.Loadable;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.actor.GroupActor;
import com.fennorix.engine.data2.SysVariable;
import com.fennorix.engine.frame.Particle;
import com.fennorix.engine.frame.ParticleManager;
import com.fennorix.engine.game.effect.BaseEffect;
import com.fennorix.engine.scene.ScriptSystem;
import com.fennorix.engine.operation.MathUtil;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;

public class TargetEffect extends BaseEffect implements Loadable {

	private short ownerRef;
	private short firstSlot;
	private short secondSlot;
	private short thirdSlot;
	private short cap;
	private short flagBits;
	private short linkRef;
	private short amount;
	private short xSlot;
	private short ySlot;
	/**
	 * Fetched when the object is constructed, so add-in 9 must be registered before any
	 * TargetEffect is created.
	 */
	private ParticleManager manager = (ParticleManager) ScriptSystem.getInstance().getAddin(9);
	private byte targetKind;
	private byte mode;
	private byte selector;
	private byte countMode;
	private byte extraFlag;
	private AnimatedEntity linkedUnit;

	/**
	 * Selector 1 reads the two group parameters from owner.customValues at firstSlot and
	 * secondSlot, while selector 0 passes the slot numbers themselves as values. Any other
	 * selector spawns nothing and returns 0. Flag bits 2 and 8 are not forwarded, because they
	 * control the count store and cap loading instead, and the last argument is always false.
	 */
	private int spawn(AnimatedEntity owner, AnimatedEntity initiator, int x, int y) {

		int count = 0;
		switch (selector) {
		case 1:
			count = this.manager.spawnGroup(owner.customValues[this.firstSlot], owner.customValues[this.secondSlot], x,
					y, owner, initiator, this.targetKind, this.cap, MathUtil.hasFlag(this.flagBits, 1),
					MathUtil.hasFlag(this.flagBits, 4), MathUtil.hasFlag(this.flagBits, 16),
					MathUtil.hasFlag(this.flagBits, 32), MathUtil.hasFlag(this.flagBits, 64),
					MathUtil.hasFlag(this.flagBits, 128), MathUtil.hasFlag(this.flagBits, 256),
					MathUtil.hasFlag(this.flagBits, 512), MathUtil.hasFlag(this.flagBits, 1024),
					MathUtil.hasFlag(this.flagBits, 2048), MathUtil.hasFlag(this.flagBits, 4096),
					MathUtil.hasFlag(this.flagBits, 8192), MathUtil.hasFlag(this.flagBits, 16384), false);
			break;
		case 0:
			count = this.manager.spawnGroup(this.firstSlot, this.secondSlot, x, y, owner, initiator, this.targetKind,
					this.cap, MathUtil.hasFlag(this.flagBits, 1), MathUtil.hasFlag(this.flagBits, 4),
					MathUtil.hasFlag(this.flagBits, 16), MathUtil.hasFlag(this.flagBits, 32),
					MathUtil.hasFlag(this.flagBits, 64), MathUtil.hasFlag(this.flagBits, 128),
					MathUtil.hasFlag(this.flagBits, 256), MathUtil.hasFlag(this.flagBits, 512),
					MathUtil.hasFlag(this.flagBits, 1024), MathUtil.hasFlag(this.flagBits, 2048),
					MathUtil.hasFlag(this.flagBits, 4096), MathUtil.hasFlag(this.flagBits, 8192),
					MathUtil.hasFlag(this.flagBits, 16384), false);
		}

		return count;
	}

	private void applyToSlot(AnimatedEntity unitEntity, int value) {
		// countMode is the variable kind, amount is the index and extraFlag is the operator; value
		// is the spawn count.
		MathUtil.applyVariableChange(unitEntity, this.countMode, this.amount, value, this.extraFlag);
	}

	private void applyTarget(AnimatedEntity owner, AnimatedEntity initiator, AnimatedEntity selectTarget, int x,
			int y) {
		// The initiator is passed as spawn's owner, and selectTarget as its second entity.
		int count = spawn(initiator, selectTarget, x, y);
		// The count is stored only when flag bit 2 is set. If linkedUnit exists, the initiator's
		// clone of it becomes the receiver, and a group receiver writes the count into every child
		// of owner. For example, a count of 5 with an owner of 3 children writes 5 three times.
		if (MathUtil.hasFlag(this.flagBits, 2)) {
			if (linkedUnit != null) {
				initiator = initiator.resolveClone(linkedUnit);
			}
			if ((initiator != null) && ((initiator instanceof GroupActor))) {
				List children = owner.getChildren();
				int childCount = owner.getChildCount();
				for (int i = 0; i < childCount; ++i) {
					applyToSlot((AnimatedEntity) children.get(i), count);
				}
			} else {
				applyToSlot(initiator, count);
			}
		}
	}

	private void applyEffects(AnimatedEntity owner, AnimatedEntity initiator) {

		// These stay at Integer.MIN_VALUE in mode 0; only mode 1 replaces them with custom data.
		int x = Integer.MIN_VALUE;
		int y = Integer.MIN_VALUE;

		AnimatedEntity particleTarget;
		switch (mode) {
		case 0:
		case 1:
			if (mode == 1) {
				x = initiator.getCustomData(xSlot);
				y = initiator.getCustomData(ySlot);
			}
			// A thirdSlot of -1 means no particle target, so null is passed down to spawn.
			particleTarget = (thirdSlot == -1) ? null : resolveTarget(initiator, thirdSlot);
			if ((particleTarget != null) && ((particleTarget instanceof GroupActor))) {
				List children = owner.getChildren();
				int childCount = owner.getChildCount();
				for (int i = 0; i < childCount; ++i) {
					applyTarget(owner, initiator, (AnimatedEntity) children.get(i), x, y);
				}
			} else {
				applyTarget(owner, initiator, particleTarget, x, y);
			}
			break;
		default:
			byte mode = this.mode;
			particleTarget = (thirdSlot == -1) ? null : resolveTarget(initiator, thirdSlot);
			// The loop walks a copy of the particle list, so particles spawned during the loop are
			// not visited in this pass.
			for (Particle particle : new ArrayList<Particle>(manager.getParticles())) {
				if (particle.isActive()) {
					AnimatedEntity initialTarget = particle.getTarget();
					switch (mode) {
					case 2:
						// Mode 2 handles same-faction particles and mode 3 the others; any higher
						// mode visits each particle but changes nothing.
						if (initiator.isSameFaction(initialTarget)) {
							particle.reset(false);
							if ((particleTarget != null) && ((particleTarget instanceof GroupActor))) {
								List children = owner.getChildren();
								int childCount = owner.getChildCount();
								for (int i = 0; i < childCount; ++i) {
									spawn(initialTarget, (AnimatedEntity) children.get(i), particle.getX(),
											particle.getY());
								}
							} else {
								spawn(initialTarget, particleTarget, particle.getX(), particle.getY());
							}
						}
						break;
					case 3:
						if (initiator.isSameFaction(initialTarget)) {
							// Same-faction particles are skipped in mode 3 without a reset or
							// spawn.
							continue;
						}
						particle.reset(false);
						if ((particleTarget != null) && ((particleTarget instanceof GroupActor))) {
							List children = owner.getChildren();
							int childCount = owner.getChildCount();
							for (int i = 0; i < childCount; ++i) {
								spawn(initialTarget, (AnimatedEntity) children.get(i), particle.getX(),
										particle.getY());
							}
						} else {
							spawn(initialTarget, particleTarget, particle.getX(), particle.getY());
						}
					}
				}
			}
		}
	}

	@Override
	public final void bind(AnimatedEntity initiator) {
		super.bind(initiator);
		target = resolveTarget(initiator, ownerRef);
		// Resolved together with the owner, so applyTarget can swap in the initiator's clone of
		// this entity as the count receiver.
		linkedUnit = resolveTarget(initiator, linkRef);
	}

	@Override
	public final void load(DataInputStream stream) {
		// The fixed part is 19 bytes: ownerRef(2), targetKind(1), mode(1), selector(1),
		// firstSlot(2), secondSlot(2), thirdSlot(2), flagBits(2), linkRef(2), countMode(1),
		// amount(2), extraFlag(1). Two bytes follow if flag bit 8 is set and four more in mode 1,
		// for at most 25 bytes.
		try {
			ownerRef = stream.readShort();
			targetKind = stream.readByte();
			mode = stream.readByte();
			selector = stream.readByte();
			firstSlot = stream.readShort();
			secondSlot = stream.readShort();
			thirdSlot = stream.readShort();
			flagBits = stream.readShort();
			linkRef = stream.readShort();
			countMode = stream.readByte();
			amount = stream.readShort();
			extraFlag = stream.readByte();

			short capIndex = -1;
			// The cap is copied from the system variable once, at load time, and cast to short, so
			// later changes to that variable do not reach this effect; context must already be
			// set. Without bit 8 the cap is -1.
			if (MathUtil.hasFlag(flagBits, 8)) {
				capIndex = stream.readShort();
				cap = (short) ((SysVariable) context.getSystemVariables()[capIndex]).getValue();
			} else {
				cap = -1;
			}

			if (mode == 1) {
				xSlot = stream.readShort();
				ySlot = stream.readShort();
			}
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	@Override
	public final int execute(AnimatedEntity initiator) {
		// A group owner applies the effects once per child, with the group as owner and that child
		// as the acting entity.
		if (target != null) {
			initiator = initiator.resolveClone(target);
		}
		if ((initiator instanceof GroupActor)) {
			List children = initiator.getChildren();
			int childCount = initiator.getChildCount();
			for (int i = 0; i < childCount; ++i) {
				applyEffects(initiator, (AnimatedEntity) children.get(i));
			}
		} else {
			applyEffects(initiator, initiator);
		}

		return 0;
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
