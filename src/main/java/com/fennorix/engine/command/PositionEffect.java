package com.fennorix.engine.command;

import com.fennorix.core.io.Loadable;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.actor.GroupActor;
import com.fennorix.engine.game.effect.BaseEffect;
import java.io.DataInputStream;
import java.util.List;

public class PositionEffect extends BaseEffect implements Loadable {

	private short originRef;
	private short startIndex;
	private AnimatedEntity originUnit;
	private AnimatedEntity targetUnit;
	private byte startMode;
	private short spanX;
	private short targetIndex;
	private byte targetMode;
	private short spanY;

	private void applyOffsets(AnimatedEntity targetEntity, AnimatedEntity originEntity, AnimatedEntity unitEntity) {

		targetEntity.setPosition(readValue(originEntity, startMode, spanX), readValue(unitEntity, targetMode, spanY));

	}

	@Override
	public final void bind(AnimatedEntity initiator) {

		super.bind(initiator);
		target = resolveTarget(initiator, originRef);
		originUnit = resolveScopedEntity(initiator, startIndex, startMode);
		targetUnit = resolveScopedEntity(initiator, targetIndex, targetMode);

	}

	@Override
	public final void load(DataInputStream stream) {

		try {
			originRef = stream.readShort();
			startIndex = stream.readShort();
			startMode = stream.readByte();
			spanX = stream.readShort();
			targetIndex = stream.readShort();
			targetMode = stream.readByte();
			spanY = stream.readShort();
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	@Override
	public final int execute(AnimatedEntity initiator) {

		AnimatedEntity targetEntity = (target == null) ? initiator : initiator.resolveClone(target);
		AnimatedEntity unitEntity = (originUnit == null) ? initiator : initiator.resolveClone(originUnit);
		AnimatedEntity originEntity = (targetUnit == null) ? initiator : initiator.resolveClone(targetUnit);
		List children = (targetEntity instanceof GroupActor) ? initiator.getChildren() : null;
		List secondChildren = (unitEntity instanceof GroupActor) ? initiator.getChildren() : null;
		List targetChildren = (originEntity instanceof GroupActor) ? initiator.getChildren() : null;

		if ((children == null) && (secondChildren == null) && (targetChildren == null)) {
			applyOffsets(targetEntity, unitEntity, originEntity);
		} else {
			// Groups are handled member by member.
			int childCount = initiator.getChildCount();
			for (int i = 0; i < childCount; ++i) {
				applyOffsets(children == null ? targetEntity : (AnimatedEntity) children.get(i),
						(secondChildren == null) ? unitEntity : (AnimatedEntity) secondChildren.get(i),
						(targetChildren == null) ? originEntity : (AnimatedEntity) targetChildren.get(i));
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
