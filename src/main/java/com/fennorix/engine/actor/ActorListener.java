package com.fennorix.engine.actor;

// Called for each target that a skill of the attacker hits.
public interface ActorListener {
    void update(AnimatedEntity attacker, AnimatedEntity target);
}
