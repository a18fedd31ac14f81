package com.fennorix.engine.actor;

import com.fennorix.core.effect.particle.Camera;
import com.fennorix.core.effect.particle.EffectCallback;
import com.fennorix.core.effect.particle.ParticleEffect;

// Default end of a particle effect attached to an actor: the finished effect is taken off the actor.
final class ActorDragPolicy implements EffectCallback {
	/**
	 * The camera must be the AnimatedEntity the effect is attached to, or this cast fails.
	 */
	@Override
	public void onFinished(Camera camera, ParticleEffect effect) {
		((AnimatedEntity) camera).removeEffect(effect);
	}
}
