package com.fennorix.engine.core.animation.actor;

import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.animation.SceneManager;

// Actor class 7: a character of the scene that talks and acts through its rule list.
public final class NpcActor extends AnimatedEntity {

    public NpcActor(SceneManager sceneManager) {
        super(sceneManager);
    }

    // The state last asked of it; -1 until something asks for one after its rule list ran.
    public final int getStatus() {
        return getRequestedState();
    }

    @Override
    public final Object clone() {
        return initCopy(new NpcActor(getSceneManager()));
    }

    @Override
    public final byte[][] getFrameData() {
        return new byte[][] {DEFAULT_ORDER, null, new byte[0]};
    }
}
