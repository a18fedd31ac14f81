package com.fennorix.engine.actor;

import com.fennorix.engine.animation.SceneManager;

// Actor class 8: stands for a group. Conditions and effects aimed at it apply to the
// calling actor's group members (its children), so it never moves, targets or is copied.
public final class GroupActor extends FixedActor {

    public GroupActor(SceneManager sceneManager) {
        super(sceneManager);
    }
}
