/*
 * Evaluates "first combined with second, compared with third", where the second and third operands
 * are either values read from resolved entities or constants. load reads the variable-length
 * layout. bind then resolves entity references once through the inherited resolveTarget, so it
 * must run after load. evaluate maps the bound targets onto the acting entity and, for group
 * targets, onto its first child before computing.
 */
package com.fennorix.engine.condition;

import com.fennorix.base.util.Collision;
import com.fennorix.engine.world.logic.Condition;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.actor.GroupActor;

import java.io.DataInputStream;
import java.util.List;

public class ThreePointCondition extends Condition {

	/**
	 * Each operand is described by a reference, a type and a slot. The type and slot go to the
	 * inherited readValue, and the second and third operands can be replaced by constants.
	 */
	private short firstRef;
	private byte firstType;
	private short firstSlot;
	private byte firstOperator;
	private short secondRef;
	private byte secondType;
	private short secondSlot;
	private int secondConstant;
	private boolean hasSecond;
	private byte compareOp;
	private short thirdRef;
	private byte thirdType;
	private short thirdSlot;
	private boolean hasThird;
	private int thirdConstant;
	/**
	 * These are set in bind. A null target means the acting entity itself is used at evaluation
	 * time.
	 */
	private AnimatedEntity firstTarget;
	private AnimatedEntity secondTarget;
	private AnimatedEntity thirdTarget;

	/**
	 * The first and second values are combined with Collision.calculate, and the result is
	 * compared with the third using Collision.compare. Example: with hasSecond false and
	 * secondConstant 5, the first value is combined with 5 whatever secondTarget holds.
	 */
	private boolean matchesTriple(AnimatedEntity firstTarget, AnimatedEntity secondTarget, AnimatedEntity thirdTarget) {
		int firstValue = this.readValue(firstTarget, this.firstType, this.firstSlot);
		int secondValue = this.hasSecond ? this.readValue(secondTarget, this.secondType, this.secondSlot) : this.secondConstant;
		int thirdValue = this.hasThird ? this.readValue(thirdTarget, this.thirdType, this.thirdSlot) : this.thirdConstant;
		int leftValue = Collision.calculate(firstValue, this.firstOperator, secondValue);
		return Collision.compare(leftValue, this.compareOp, thirdValue);
	}

	@Override
	public final void bind(AnimatedEntity entity) {
	    super.bind(entity);
	    this.firstTarget = this.resolveTarget(entity, this.firstRef, this.firstType);
	    // Absent operands keep a null target. evaluate then substitutes the actor, but
	    // matchesTriple reads the constant instead, so that entity does not affect the result.
	    if (this.hasSecond) {
	        this.secondTarget = this.resolveTarget(entity, this.secondRef, this.secondType);
	    }
	    if (this.hasThird) {
	        this.thirdTarget = this.resolveTarget(entity, this.thirdRef, this.thirdType);
	    }
	}

	@Override
	public final void load(DataInputStream stream) {
		try {
			this.firstRef = stream.readShort();
			this.firstType = stream.readByte();
			this.firstSlot = stream.readShort();
			this.firstOperator = stream.readByte();
			this.hasSecond = stream.readBoolean();
			// The layout branches here: a present operand takes a short, a byte and a short (5
			// bytes), while an absent one takes a 4-byte int. Each flag must therefore be read
			// before its payload, or the rest of the record is misaligned.
			if (this.hasSecond) {
				this.secondRef = stream.readShort();
				this.secondType = stream.readByte();
				this.secondSlot = stream.readShort();
			} else {
				this.secondConstant = stream.readInt();
			}
			this.compareOp = stream.readByte();
			this.hasThird = stream.readBoolean();
			if (this.hasThird) {
				this.thirdRef = stream.readShort();
				this.thirdType = stream.readByte();
				this.thirdSlot = stream.readShort();
			} else {
				this.thirdConstant = stream.readInt();
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	@Override
	public final boolean evaluate(AnimatedEntity actor) {
		List<AnimatedEntity> firstChildren = null;
		List<AnimatedEntity> secondChildren = null;
		List<AnimatedEntity> thirdChildren = null;
		// resolveClone maps each bound target onto the acting entity's counterpart on every call,
		// so bind does not need to rerun per actor.
		AnimatedEntity resolvedFirst = this.firstTarget == null ? actor : actor.resolveClone(this.firstTarget);
		AnimatedEntity resolvedSecond = this.secondTarget == null ? actor : actor.resolveClone(this.secondTarget);
		AnimatedEntity resolvedThird = this.thirdTarget == null ? actor : actor.resolveClone(this.thirdTarget);
		// When a resolved target is a GroupActor, the acting entity's own child list is recorded
		// for that operand.
		if (resolvedFirst instanceof GroupActor) {
		    firstChildren = actor.getChildren();
		}
		if (resolvedSecond instanceof GroupActor) {
		    secondChildren = actor.getChildren();
		}
		if (resolvedThird instanceof GroupActor) {
		    thirdChildren = actor.getChildren();
		}
		if (firstChildren == null && secondChildren == null && thirdChildren == null) {
		    return this.matchesTriple(resolvedFirst, resolvedSecond, resolvedThird);
		}
		// If any operand involves a group, the condition fails when the actor has no children;
		// this guards the get(0) calls below.
		if (actor.getChildCount() <= 0) {
		    return false;
		}
		// Only the first child is read. Operands whose target is not a group keep their resolved
		// entity, so groups and single entities can be mixed.
		AnimatedEntity effectiveFirst = firstChildren != null ? firstChildren.get(0) : resolvedFirst;
		AnimatedEntity effectiveSecond = secondChildren != null ? secondChildren.get(0) : resolvedSecond;
		AnimatedEntity effectiveThird = thirdChildren != null ? thirdChildren.get(0) : resolvedThird;
		return this.matchesTriple(effectiveFirst, effectiveSecond, effectiveThird);
	}

	@Override
	public String toString() {
		return (super.toString());
	}

	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
