package com.fennorix.core.effect.particle;

/**
 * Owner of a particle effect: an actor or a UI control, whose position relative effects follow.
 */
public interface Camera {

    short getX();

    short getY();
}
