package com.fennorix.engine.actor;

import com.fennorix.engine.animation.SceneManager;

// Actor whose update only checks whether it should be removed from the scene.
public final class IdleActor extends FixedActor {

    public IdleActor(SceneManager sceneManager) {
        super(sceneManager);
    }

    @Override
    public final void updateLogic() {
        // Only removal is checked here; the base update logic is never called.
        tryRemoveFromScene();
    }
}
