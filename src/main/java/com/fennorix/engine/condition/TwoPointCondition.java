/*
 * Compares two values, each read through the inherited readValue from an entity given by a
 * reference and type. load reads both descriptors and the comparison code, and bind resolves both
 * targets. evaluate maps the targets onto the acting entity, substituting the actor's first child
 * for any target that is a GroupActor.
 */
package com.fennorix.engine.condition;

import com.fennorix.base.util.Collision;
import com.fennorix.engine.world.logic.Condition;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.actor.GroupActor;

import java.io.DataInputStream;
import java.util.List;

public class TwoPointCondition extends Condition {

	private short firstRef;
	private byte firstType;
	private short firstSlot;
	private byte comparison;
	private short secondRef;
	private byte secondType;
	private short secondSlot;
	private AnimatedEntity firstTarget;
	private AnimatedEntity secondTarget;

	/**
	 * Both slots are read with their own type, and the two results are compared with the loaded
	 * comparison code.
	 */
	private boolean matchesPair(AnimatedEntity firstTarget, AnimatedEntity secondTarget) {
		int firstValue = readValue(firstTarget, this.firstType, this.firstSlot);
		int secondValue = readValue(secondTarget, this.secondType, this.secondSlot);
		return Collision.compare(firstValue, this.comparison, secondValue);
	}

	@Override
	public final void bind(AnimatedEntity entity) {
	    super.bind(entity);
	    // Both targets are always resolved, unlike ThreePointCondition, which skips operands
	    // stored as constants.
	    this.firstTarget = resolveTarget(entity, this.firstRef, this.firstType);
	    this.secondTarget = resolveTarget(entity, this.secondRef, this.secondType);
	}

	@Override
	public final void load(DataInputStream stream) {
		try {
			this.firstRef = stream.readShort();
			this.firstType = stream.readByte();
			this.firstSlot = stream.readShort();
			this.comparison = stream.readByte();
			this.secondRef = stream.readShort();
			this.secondType = stream.readByte();
			this.secondSlot = stream.readShort();
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	@Override
	public final boolean evaluate(AnimatedEntity actor) {
		List<AnimatedEntity> firstChildren = null;
		List<AnimatedEntity> secondChildren = null;
		// A null bound target stands for the acting entity itself.
		AnimatedEntity resolvedFirst = this.firstTarget == null ? actor : actor.resolveClone(this.firstTarget);
		AnimatedEntity resolvedSecond = this.secondTarget == null ? actor : actor.resolveClone(this.secondTarget);
		if (resolvedFirst instanceof GroupActor) {
		    firstChildren = actor.getChildren();
		}
		if (resolvedSecond instanceof GroupActor) {
		    secondChildren = actor.getChildren();
		}
		// In the common case no group is involved, and the two resolved entities are compared
		// directly.
		if (firstChildren == null && secondChildren == null) {
		    return this.matchesPair(resolvedFirst, resolvedSecond);
		}
		// When a group is involved but the actor has no children, the condition fails; this guards
		// the get(0) calls below.
		if (actor.getChildCount() <= 0) {
		    return false;
		}
		// Example: if only the second target is a group, the first keeps its resolved entity and
		// the second becomes the actor's first child.
		AnimatedEntity effectiveFirst = firstChildren != null ? firstChildren.get(0) : resolvedFirst;
		AnimatedEntity effectiveSecond = secondChildren != null ? secondChildren.get(0) : resolvedSecond;
		return this.matchesPair(effectiveFirst, effectiveSecond);
	}

	@Override
	public String toString() {
		return (super.toString());
	}

	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
