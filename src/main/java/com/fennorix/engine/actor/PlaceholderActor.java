/*
 * Mirrors another entity as an inactive copy. clone builds a new instance with a props array as
 * long as this one's and the same scene, then copyNameFrom copies props and custom values,
 * reinitialises from them, adjusts flags and animation, deactivates, and records the source's
 * props[1] as owner id. updateLogic runs the base logic only while tryRemoveFromScene reports
 * false.
 */
package com.fennorix.engine.actor;

import com.fennorix.engine.animation.SceneManager;

// Entity that takes over the properties and custom values of another entity.
public final class PlaceholderActor extends AnimatedEntity {

    public PlaceholderActor(SceneManager sceneManager) {
        super(sceneManager);
    }

    @Override
    public final void updateLogic() {
        if (!tryRemoveFromScene()) {
            super.updateLogic();
        }
    }

    @Override
    public final boolean canTarget(AnimatedEntity target, byte action) {
        return false;
    }

    @Override
    public final Object clone() {
        PlaceholderActor actor = new PlaceholderActor(getSceneManager());
        // props must exist before copyNameFrom, because its arraycopy writes props.length entries
        // into it.
        actor.props = new short[props.length];
        actor.setScene(getScene());
        actor.copyNameFrom(this);
        return actor;
    }

    @Override
    public final void copyNameFrom(AnimatedEntity source) {
        // Any exception, for example a source whose props are shorter than this actor's, is
        // printed and swallowed, leaving the copy partly filled.
        try {
            super.copyNameFrom(source);
            System.arraycopy(source.props, 0, props, 0, props.length);
            // The existing array is reused when the lengths match; otherwise a new one sized to
            // the source is made, so the following copy fits exactly.
            if (customValues == null || customValues.length != source.customValues.length) {
                customValues = null;
                customValues = new int[source.customValues.length];
            }
            System.arraycopy(source.customValues, 0, customValues, 0, customValues.length);
            initFromData(props, customValues);
            // These adjustments come after initFromData, so they apply on top of whatever state it
            // sets.
            clearFlag(32);
            props[24] = -1;
            setFlag(8);
            loadCurrentAnimation();
            setActive(false);
            ownerId = source.props[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // list index of the actor this one was copied from
    public final int getOwnerId() {
        return ownerId;
    }

    @Override
    public final byte[][] getFrameData() {
        return new byte[][] {DEFAULT_ORDER, null, new byte[0]};
    }
}
