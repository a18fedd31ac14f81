/*
 * Hit listener given to applySkillHits: a particle still in flight moves to PHASE_LIFE unless
 * config flag 8 is set, and spawns its first child. With flag 8, a child spawns on every hit. Each
 * call also adds the config's delta to one target property.
 */
package com.fennorix.engine.frame;

import com.fennorix.engine.actor.ActorListener;
import com.fennorix.engine.actor.AnimatedEntity;

final class ParticleCallback implements ActorListener {
    final Particle particle;

    ParticleCallback(Particle particle) {
        this.particle = particle;
    }

    @Override
    public final void update(AnimatedEntity attacker, AnimatedEntity target) {
        if (particle.phase == Particle.PHASE_END && particle.nextPhase != Particle.PHASE_LIFE) {
            if (!particle.config.hasFlag(8)) {
                particle.nextPhase = Particle.PHASE_LIFE;
            }

            particle.spawn(particle.config.getFirstChild());
        }

        byte propertyIndex = particle.config.getPropertyIndex();
        // The property change applies on every reported hit, whatever the particle's phase.
        target.setProperty(propertyIndex, target.propValues[propertyIndex] + particle.config.getPropertyDelta(), true);
    }
}
