/*
 * Computes a value from a source described by id, kind and index, combines it with a stored
 * operand through Collision.calculate, and writes the result to a target through
 * MathUtil.applyVariableChange using the stored assignment operator. Both the source and the
 * target are resolved in the scene of the running actor.
 */
package com.fennorix.engine.action;

import com.fennorix.base.util.Collision;
import com.fennorix.engine.script.Conduct;
import com.fennorix.engine.script.ScriptContext;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.animation.AnimationScene;
import com.fennorix.engine.operation.MathUtil;

import java.io.DataInputStream;

public class SpriteAction extends Conduct
{

	private short spriteId;
	private byte targetKind;
	private short targetIndex;
	private byte operator;
	private short sourceId;
	private byte sourceKind;
	private short sourceIndex;
	private byte assignOp;
	private int operand;

	@Override
	public final byte execute(ScriptContext actor) {

		AnimationScene scene = ((AnimatedEntity) actor).getScene();
		int value = resolveValue(scene, this.sourceId, this.sourceKind, this.sourceIndex);
		value = Collision.calculate(value, this.operator, this.operand);

		// Target kinds 3 and 4 are written without an entity, so spriteId is not used for them;
		// every other kind writes onto the scene sprite named by spriteId.
		if ((targetKind == 3) || (targetKind == 4)) {
			MathUtil.applyVariableChange(null, this.targetKind, this.targetIndex, value, this.assignOp);
		} else {
			MathUtil.applyVariableChange(scene.getSprite(spriteId), this.targetKind, this.targetIndex, value, this.assignOp);
		}
		return 0;
	}

	@Override
	public final void load(DataInputStream is) {
		try {
			// The stream lists the target block (sprite, kind, index, assignment operator) first,
			// then the source block, then the operator and a 4-byte operand, for 16 bytes.
			spriteId = is.readShort();
			targetKind = is.readByte();
			targetIndex = is.readShort();
			assignOp = is.readByte();
			sourceId = is.readShort();
			sourceKind = is.readByte();
			sourceIndex = is.readShort();
			operator = is.readByte();
			operand = is.readInt();
		} catch (Throwable localThrowable) {
			throw rethrow(localThrowable);
		}
	}

	@Override
	public String toString() {
		return super.toString();
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
