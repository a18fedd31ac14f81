package com.fennorix.engine.world.logic;

import com.fennorix.base.control.Stoppable;
import com.fennorix.core.io.Loadable;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.data2.GameData;
import com.fennorix.engine.scene.ScriptSystem;

/**
 * Selector condition of an actor's action set: bound once to its owner, then evaluated on it.
 */
public abstract class Condition implements Stoppable, Loadable {
	protected GameData context;

	/**
	 * Binds the condition to its owner.
	 *
	 * @param entity Owner of the action set.
	 */
	public void bind(AnimatedEntity entity) {
		// The context is the script system's game-data add-in, taken when bind() runs. readValue
		// needs bind() first for types 3, 4 and 6.
		this.context = ScriptSystem.getInstance().getGameDataAddin();
	}

	/**
	 * @param entity Owner of the action set.
	 * @return Whether the condition holds.
	 */
	public abstract boolean evaluate(AnimatedEntity entity);

	/**
	 * Gets the sprite a reference names.
	 *
	 * @param entity Owner.
	 * @param ref    Sprite index; -1 is the owner itself.
	 * @return Sprite; null for the owner itself.
	 */
	protected AnimatedEntity resolveTarget(AnimatedEntity entity, short ref) {
		// Any negative reference means the owner, which is returned as null.
		if (ref < 0) {
			return null;
		}
		return entity.getScene().getSprite(ref);
	}

	/**
	 * Gets the sprite a value reference names, only for the value types held by a sprite (0, 1, 2, 5).
	 *
	 * @param entity Owner.
	 * @param ref    Sprite index.
	 * @param type   Value type.
	 * @return Sprite; null for the owner itself or for values not held by a sprite.
	 */
	protected AnimatedEntity resolveTarget(AnimatedEntity entity, short ref, byte type) {
		// Types 3, 4, 6 and 7 are not held by a sprite, so no sprite is resolved for them.
		switch (type) {
		case 3:
		case 4:
		case 6:
		case 7:
			return null;
		default:
			return this.resolveTarget(entity, ref);
		}
	}

	/**
	 * Reads a value the same way as the script conditions do, on the given sprite.
	 *
	 * @param entity Sprite holding the value (unused for types 3, 4, 6, 7).
	 * @param type   Value type.
	 * @param slot   Value index.
	 * @return Value.
	 */
	protected int readValue(AnimatedEntity entity, byte type, short slot) {
		return readValue(this.context, entity, type, slot);
	}

	/**
	 * Reads a value of the given type: held by the sprite (0, 1, 2, 5), a system variable (3), a task (4) or goods (6).
	 */
	public static int readValue(GameData context, AnimatedEntity entity, byte type, short slot) {
		int value;

		// Types 0, 1, 2 and 5 read from the sprite, so entity must not be null for them. Type 7
		// and any unknown type read 0.
		switch (type) {
		case 0:
		case 1:
		case 2:
		case 5:
			value = entity.getStatValue(type, slot);
			break;

		case 3:
			value = context.getSystemVariate(slot).getValue();
			break;

		case 4:
			value = context.getTask(slot).getValue();
			break;

		case 6:
			value = context.getGoods(slot).getCount();
			break;

		default:
			value = 0;
		}

		return value;
	}

	@Override
	public void freeResources() {
		this.context = null;
	}
}
