package com.fennorix.engine.condition;

import com.fennorix.base.util.Collision;
import com.fennorix.engine.world.logic.Condition;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.actor.GroupActor;

import java.io.DataInputStream;
import java.util.List;

public class ThreePointCondition extends Condition {

	private short firstIndex;
	private byte firstSlot;
	private short firstValue;
	private byte firstComparison;
	private short secondIndex;
	private byte secondSlot;
	private short secondValue;
	private int secondConstant;
	private boolean hasSecond;
	private byte compareOp;
	private short thirdIndex;
	private byte thirdSlot;
	private short thirdValue;
	private boolean hasThird;
	private int thirdConstant;
	private AnimatedEntity firstTarget;
	private AnimatedEntity secondTarget;
	private AnimatedEntity thirdTarget;

	private boolean matchesTriple(AnimatedEntity firstTarget, AnimatedEntity secondTarget, AnimatedEntity thirdTarget) {
		int firstValue = this.readValue(firstTarget, this.firstSlot, this.firstValue);
		int secondValue = this.hasSecond ? this.readValue(secondTarget, this.secondSlot, this.secondValue) : this.secondConstant;
		int thirdValue = this.hasThird ? this.readValue(thirdTarget, this.thirdSlot, this.thirdValue) : this.thirdConstant;
		int leftValue = Collision.calculate(firstValue, this.firstComparison, secondValue);
		return Collision.compare(leftValue, this.compareOp, thirdValue);
	}

	@Override
	public final void bind(AnimatedEntity entity) {
	    super.bind(entity);
	    this.firstTarget = this.resolveTarget(entity, this.firstIndex, this.firstSlot);
	    if (this.hasSecond) {
	        this.secondTarget = this.resolveTarget(entity, this.secondIndex, this.secondSlot);
	    }
	    if (this.hasThird) {
	        this.thirdTarget = this.resolveTarget(entity, this.thirdIndex, this.thirdSlot);
	    }
	}

	@Override
	public final void load(DataInputStream stream) {
		try {
			this.firstIndex = stream.readShort();
			this.firstSlot = stream.readByte();
			this.firstValue = stream.readShort();
			this.firstComparison = stream.readByte();
			this.hasSecond = stream.readBoolean();
			if (this.hasSecond) {
				this.secondIndex = stream.readShort();
				this.secondSlot = stream.readByte();
				this.secondValue = stream.readShort();
			} else {
				this.secondConstant = stream.readInt();
			}
			this.compareOp = stream.readByte();
			this.hasThird = stream.readBoolean();
			if (this.hasThird) {
				this.thirdIndex = stream.readShort();
				this.thirdSlot = stream.readByte();
				this.thirdValue = stream.readShort();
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
		AnimatedEntity resolvedFirst = this.firstTarget == null ? actor : actor.resolveClone(this.firstTarget);
		AnimatedEntity resolvedSecond = this.secondTarget == null ? actor : actor.resolveClone(this.secondTarget);
		AnimatedEntity resolvedThird = this.thirdTarget == null ? actor : actor.resolveClone(this.thirdTarget);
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
		if (actor.getChildCount() <= 0) {
		    return false;
		}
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
