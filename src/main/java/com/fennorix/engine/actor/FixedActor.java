/*
 * Base for actors that can never target anything: canTarget is final and returns false, clone
 * yields null, copying a name does nothing, and frame data is DEFAULT_ORDER, null and an empty
 * byte array.
 */
package com.fennorix.engine.actor;

import com.fennorix.engine.animation.SceneManager;

public abstract class FixedActor extends AnimatedEntity {

    public FixedActor(SceneManager sceneManager) {
        super(sceneManager);
    }

    @Override
    public final boolean canTarget(AnimatedEntity target, byte action) {
        return false;
    }

    @Override
    public Object clone() {
        return null;
    }

    @Override
    public void copyNameFrom(AnimatedEntity source) {
    }

    @Override
    public byte[][] getFrameData() {
        return new byte[][] {DEFAULT_ORDER, null, new byte[0]};
    }
}
