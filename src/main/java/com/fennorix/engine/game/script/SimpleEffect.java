package com.fennorix.engine.game.script;

import java.util.List;

import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.actor.GroupActor;
import com.fennorix.engine.game.effect.BaseEffect;

/**
 * Effect applied to one sprite (the owner itself, or the sprite {@link #targetRef} names); on a group, to each member.
 */
public abstract class SimpleEffect extends BaseEffect {
	/**
	 * Sprite index the effect works on; -1 is the owner itself.
	 */
	protected short targetRef;

	@Override
	public void bind(AnimatedEntity entity) {
		super.bind(entity);
		// The target is resolved once, at bind time.
		this.target = this.resolveTarget(entity, this.targetRef);
	}

	/**
	 * @param entity Sprite the effect works on.
	 */
	protected abstract void perform(AnimatedEntity entity);

	@Override
	public final int execute(AnimatedEntity entity) {
		// A null target means the effect works on the actor passed in.
		AnimatedEntity resolved = this.target == null ? entity : entity.resolveClone(this.target);
		if (resolved instanceof GroupActor) {
			List list = entity.getChildren();
			int count = entity.getChildCount();
			for (int i = 0; i < count; i++) {
				this.perform((AnimatedEntity) list.get(i));
			}
		} else {
			this.perform(resolved);
		}
		// Always returns 0, so a simple effect never stops the remaining effects of its action
		// set.
		return 0;
	}
}
