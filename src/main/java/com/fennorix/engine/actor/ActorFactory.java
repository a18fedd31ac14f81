/*
 * Builds an animated entity for the given scene manager from an integer entity type.
 */
package com.fennorix.engine.actor;

import com.fennorix.engine.animation.SceneManager;

public interface ActorFactory {
    AnimatedEntity create(SceneManager sceneManager, int entityType);
}
