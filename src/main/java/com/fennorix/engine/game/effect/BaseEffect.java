package com.fennorix.engine.game.effect;

import com.fennorix.core.io.Loadable;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.world.logic.Condition;
import com.fennorix.engine.data2.GameData;
import com.fennorix.engine.scene.ScriptSystem;

/**
 * Effect of an actor's action set: read from the game data, bound once to each owner, then executed on it.
 */
public abstract class BaseEffect implements Loadable {
	protected GameData context;

	/**
	 * Sprite the effect works on; null is the owner itself.
	 */
	protected AnimatedEntity target;

	public BaseEffect() {
		this.context = ScriptSystem.getInstance().getGameDataAddin();
	}

	/**
	 * Binds the effect to an owner; subclasses resolve their sprite references here.
	 *
	 * @param entity Owner of the action set.
	 */
	public void bind(AnimatedEntity entity) {
		this.target = null;
	}

	/**
	 * @param entity Owner of the action set.
	 * @return 0 to go on with the next effect, 1 to stop the effect list for this frame.
	 */
	public abstract int execute(AnimatedEntity entity);

	public void release() {
		this.target = null;
	}

	/**
	 * Gets the sprite a reference names.
	 *
	 * @param entity Owner.
	 * @param ref    Sprite index; -1 is the owner itself.
	 * @return Sprite; null for the owner itself.
	 */
	protected AnimatedEntity resolveTarget(AnimatedEntity entity, short ref) {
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
	public AnimatedEntity resolveScopedEntity(AnimatedEntity entity, short ref, byte type) {
		switch (type) {
		case 0:
		case 1:
		case 2:
		case 5:
			return this.resolveTarget(entity, ref);
		default:
			return null;
		}
	}

	/**
	 * Reads a value the same way as the script commands do, on the given sprite.
	 *
	 * @param entity Sprite holding the value (unused, may be null, for types 3, 4, 6, 7).
	 * @param type   Value type.
	 * @param slot   Value index.
	 * @return Value.
	 */
	public int readValue(AnimatedEntity entity, byte type, short slot) {
		return Condition.readValue(this.context, entity, type, slot);
	}
}
