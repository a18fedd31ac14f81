package com.fennorix.engine.command;

import com.fennorix.base.util.Collision;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.actor.GroupActor;
import com.fennorix.engine.game.effect.BaseEffect;
import com.fennorix.engine.operation.MathUtil;
import java.io.DataInputStream;
import java.util.List;

public class ConditionalEffect extends BaseEffect {

	private short sourceRef;
	private short slot;
	private short valueSlot;
	private short targetRef;
	private byte kind;
	private byte countFlag;
	private byte targetFlag;
	private int param;
	private byte extra;
	private AnimatedEntity sourceUnit;
	private AnimatedEntity targetUnit;

	private void applyAmount(AnimatedEntity target, AnimatedEntity targetEntity) {
		int delta = Collision.calculate(readValue(targetEntity, targetFlag, valueSlot), countFlag, param);
		switch (kind) {
		case 3:
		case 4:
			MathUtil.applyVariableChange(null, kind, slot, delta, extra);
			break;
		default:
			MathUtil.applyVariableChange(target, kind, slot, delta, extra);
		}
	}

	@Override
	public final void bind(AnimatedEntity initiator) {
		super.bind(initiator);
		sourceUnit = resolveScopedEntity(initiator, sourceRef, kind);
		targetUnit = resolveScopedEntity(initiator, targetRef, targetFlag);
	}

	@Override
	public final void load(DataInputStream stream) {
		try {
			sourceRef = stream.readShort();
			kind = stream.readByte();
			slot = stream.readShort();
			extra = stream.readByte();
			targetRef = stream.readShort();
			targetFlag = stream.readByte();
			valueSlot = stream.readShort();
			countFlag = stream.readByte();
			param = stream.readInt();
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	@Override
	public final int execute(AnimatedEntity initiator) {
		AnimatedEntity sourceEntity = (sourceUnit == null) ? initiator : initiator.resolveClone(sourceUnit);
		AnimatedEntity targetEntity = (targetUnit == null) ? initiator : initiator.resolveClone(targetUnit);
		List sourceChildren = (sourceEntity instanceof GroupActor) ? initiator.getChildren() : null;
		List targetChildren = (targetEntity instanceof GroupActor) ? initiator.getChildren() : null;

		if ((sourceChildren == null) && (targetChildren == null)) {
			applyAmount(sourceEntity, targetEntity);
		} else {
			int childCount = initiator.getChildCount();
			for (int i = 0; i < childCount; ++i) {
				applyAmount((sourceChildren == null) ? sourceEntity : (AnimatedEntity) sourceChildren.get(i),
						(targetChildren == null) ? targetEntity : (AnimatedEntity) targetChildren.get(i));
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
