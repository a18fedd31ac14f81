/*
 * Maps int keys to AnimatedEntity instances through a HashMap of boxed keys. get returns null for
 * a key that was never put, and put on an existing key replaces its entity.
 */
package com.fennorix.platform.util;

import com.fennorix.engine.actor.AnimatedEntity;

import java.util.HashMap;

// Sprites of a scene by their save tag.
public final class IntSpriteMap {
    private final HashMap sprites = new HashMap();

    public final void put(int key, AnimatedEntity sprite) {
        sprites.put(Integer.valueOf(key), sprite);
    }

    public final AnimatedEntity get(int key) {
        return (AnimatedEntity) sprites.get(Integer.valueOf(key));
    }

    public final void clear() {
        sprites.clear();
    }
}
