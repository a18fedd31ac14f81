/*
 * Reads a destination variable, an assignment operator, a source variable and an arithmetic
 * operator with an integer operand, then at run time computes a value from the source and writes
 * it into the destination. load fills the fields and must run before bind, because bind uses the
 * stored references and kinds to pick the two scoped entities. execute chooses the concrete
 * entities for each run and falls back to the initiator where bind found none. When either side is
 * a group, the change is applied once per child of the initiator, with children paired by index.
 */
package com.fennorix.engine.command;

import com.fennorix.base.util.Collision;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.actor.GroupActor;
import com.fennorix.engine.game.effect.BaseEffect;
import com.fennorix.engine.operation.MathUtil;
import java.io.DataInputStream;
import java.util.List;

public class ConditionalEffect extends BaseEffect {

	private short destRef;
	private short destIndex;
	private short sourceIndex;
	private short sourceRef;
	private byte destKind;
	private byte operator;
	private byte sourceKind;
	private int operand;
	private byte assignOp;
	private AnimatedEntity destUnit;
	private AnimatedEntity sourceUnit;

	/**
	 * The source value from readValue is combined with operand through Collision.calculate using
	 * operator, and the result goes to MathUtil.applyVariableChange with assignOp. For destKind 3
	 * or 4 a null entity is passed, so those kinds are written without any destination entity.
	 */
	private void applyAmount(AnimatedEntity destEntity, AnimatedEntity sourceEntity) {
		int delta = Collision.calculate(readValue(sourceEntity, sourceKind, sourceIndex), operator, operand);
		switch (destKind) {
		case 3:
		case 4:
			MathUtil.applyVariableChange(null, destKind, destIndex, delta, assignOp);
			break;
		default:
			MathUtil.applyVariableChange(destEntity, destKind, destIndex, delta, assignOp);
		}
	}

	@Override
	public final void bind(AnimatedEntity initiator) {
		super.bind(initiator);
		// Both lookups read the references and kinds set by load, so calling bind before load
		// would resolve with zeroed fields.
		destUnit = resolveScopedEntity(initiator, destRef, destKind);
		sourceUnit = resolveScopedEntity(initiator, sourceRef, sourceKind);
	}

	@Override
	public final void load(DataInputStream stream) {
		// Fixed 16-byte layout: destRef(2), destKind(1), destIndex(2), assignOp(1), sourceRef(2),
		// sourceKind(1), sourceIndex(2), operator(1), operand(4).
		try {
			destRef = stream.readShort();
			destKind = stream.readByte();
			destIndex = stream.readShort();
			assignOp = stream.readByte();
			sourceRef = stream.readShort();
			sourceKind = stream.readByte();
			sourceIndex = stream.readShort();
			operator = stream.readByte();
			operand = stream.readInt();
		} catch (Throwable e) {
			// An IOException from a short stream leaves through rethrow unchanged and unwrapped,
			// even though load declares no checked exception.
			throw rethrow(e);
		}
	}

	@Override
	public final int execute(AnimatedEntity initiator) {
		// A null bound unit means the initiator itself is used for this run.
		AnimatedEntity destEntity = (destUnit == null) ? initiator : initiator.resolveClone(destUnit);
		AnimatedEntity sourceEntity = (sourceUnit == null) ? initiator : initiator.resolveClone(sourceUnit);
		// The child lists come from the initiator, not from the resolved group entity.
		List destChildren = (destEntity instanceof GroupActor) ? initiator.getChildren() : null;
		List sourceChildren = (sourceEntity instanceof GroupActor) ? initiator.getChildren() : null;

		if ((destChildren == null) && (sourceChildren == null)) {
			applyAmount(destEntity, sourceEntity);
		} else {
			int childCount = initiator.getChildCount();
			// The loop runs getChildCount times on the initiator, and a side that is not a group
			// reuses the same entity on every pass. For example, with a group destination of 3
			// children and a single source, the source is read three times and each result is
			// written into one child.
			for (int i = 0; i < childCount; ++i) {
				applyAmount((destChildren == null) ? destEntity : (AnimatedEntity) destChildren.get(i),
						(sourceChildren == null) ? sourceEntity : (AnimatedEntity) sourceChildren.get(i));
			}
		}

		return 0;
	}

	@Override
	public String toString() {

		return super.toString();
	}

	/**
	 * T is inferred as an unchecked type at the call site, so the checked exception passes through
	 * without being declared, and the unchecked cast lets the original throwable propagate as is;
	 * the return type only lets callers write throw rethrow(e).
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
