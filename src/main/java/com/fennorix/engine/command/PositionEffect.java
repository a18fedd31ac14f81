/*
 * Sets a target entity's position from two values that are read separately, the x from one entity
 * and variable and the y from another. load stores the references, kinds and indices, bind
 * resolves the target and the two source entities, and execute picks the concrete entities for
 * each run, falling back to the initiator where bind found none. If any of the three is a group,
 * the position is set once per child of the initiator, with children paired by index.
 */
package com.fennorix.engine.command;

import com.fennorix.core.io.Loadable;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.actor.GroupActor;
import com.fennorix.engine.game.effect.BaseEffect;
import java.io.DataInputStream;
import java.util.List;

public class PositionEffect extends BaseEffect implements Loadable {

	private short targetRef;
	private short xRef;
	private AnimatedEntity xUnit;
	private AnimatedEntity yUnit;
	private byte xKind;
	private short xIndex;
	private short yRef;
	private byte yKind;
	private short yIndex;

	private void applyOffsets(AnimatedEntity targetEntity, AnimatedEntity xEntity, AnimatedEntity yEntity) {

		// x and y may come from different entities and variable kinds, and they are read at the
		// moment of the call.
		targetEntity.setPosition(readValue(xEntity, xKind, xIndex), readValue(yEntity, yKind, yIndex));

	}

	@Override
	public final void bind(AnimatedEntity initiator) {

		super.bind(initiator);
		// target is the inherited field that execute checks; if it stays null, the initiator is
		// the one moved.
		target = resolveTarget(initiator, targetRef);
		xUnit = resolveScopedEntity(initiator, xRef, xKind);
		yUnit = resolveScopedEntity(initiator, yRef, yKind);

	}

	@Override
	public final void load(DataInputStream stream) {

		// Fixed 12-byte layout: targetRef(2), xRef(2), xKind(1), xIndex(2), yRef(2), yKind(1),
		// yIndex(2).
		try {
			targetRef = stream.readShort();
			xRef = stream.readShort();
			xKind = stream.readByte();
			xIndex = stream.readShort();
			yRef = stream.readShort();
			yKind = stream.readByte();
			yIndex = stream.readShort();
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	@Override
	public final int execute(AnimatedEntity initiator) {

		AnimatedEntity targetEntity = (target == null) ? initiator : initiator.resolveClone(target);
		AnimatedEntity xEntity = (xUnit == null) ? initiator : initiator.resolveClone(xUnit);
		AnimatedEntity yEntity = (yUnit == null) ? initiator : initiator.resolveClone(yUnit);
		// All three lists come from the initiator's children, whichever entity turned out to be a
		// group.
		List targetChildren = (targetEntity instanceof GroupActor) ? initiator.getChildren() : null;
		List xChildren = (xEntity instanceof GroupActor) ? initiator.getChildren() : null;
		List yChildren = (yEntity instanceof GroupActor) ? initiator.getChildren() : null;

		if ((targetChildren == null) && (xChildren == null) && (yChildren == null)) {
			applyOffsets(targetEntity, xEntity, yEntity);
		} else {
			// Groups are handled member by member.
			int childCount = initiator.getChildCount();
			// Index i picks the i-th child for each group side, and non-group sides reuse the same
			// entity; for example, a group target with a single x and y source moves every child
			// to the same point.
			for (int i = 0; i < childCount; ++i) {
				applyOffsets(targetChildren == null ? targetEntity : (AnimatedEntity) targetChildren.get(i),
						(xChildren == null) ? xEntity : (AnimatedEntity) xChildren.get(i),
						(yChildren == null) ? yEntity : (AnimatedEntity) yChildren.get(i));
			}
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
