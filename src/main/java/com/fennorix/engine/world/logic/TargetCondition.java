package com.fennorix.engine.world.logic;

import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.actor.GroupActor;

/**
 * Selector condition tested on one sprite (the owner itself, or the sprite {@link #targetId} names).
 */
public abstract class TargetCondition extends Condition {
	protected short targetId;
	protected AnimatedEntity target;

	@Override
	public void bind(AnimatedEntity entity) {
		super.bind(entity);
		this.target = this.resolveTarget(entity, this.targetId);
	}

	/**
	 * @param entity Sprite tested.
	 * @return Whether the condition holds on it.
	 */
	protected abstract boolean matches(AnimatedEntity entity);

	@Override
	public final boolean evaluate(AnimatedEntity entity) {
		// A null target comes from a negative targetId and tests the owner itself.
		AnimatedEntity resolved = this.target == null ? entity : entity.resolveClone(this.target);
		// When the resolved sprite is a group, the owner's first child is tested instead. An owner
		// with no children never matches.
		if (resolved instanceof GroupActor) {
			if (entity.getChildCount() <= 0) {
				return false;
			}
			return this.matches((AnimatedEntity) entity.getChildren().get(0));
		}
		return this.matches(resolved);
	}

	@Override
	public void freeResources() {
		super.freeResources();
		this.target = null;
	}
}
