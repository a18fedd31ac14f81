package com.fennorix.core.effect.particle;

/**
 * Called when a particle effect has played to its end.
 */
public interface EffectCallback {

    void onFinished(Camera camera, ParticleEffect effect);
}
