/*
 * Keeps two lists of running particle effects: an active list drawn by `update` and an inactive
 * list drawn by `updateInactive`, each created lazily on first `add`. `add` positions, configures
 * and starts an effect before queuing it. Each draw pass restarts finished looping effects and
 * fires finish callbacks once the whole list is drawn. `remove` and `freeResources` call `free` on
 * the effects they drop.
 */
package com.fennorix.engine.particle;

import com.fennorix.core.effect.particle.Camera;
import com.fennorix.core.effect.particle.EffectCallback;
import com.fennorix.core.effect.particle.ParticleEffect;
import com.fennorix.core.graphics.Graphics;
import com.fennorix.base.control.Stoppable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ParticleBatch implements Stoppable {

    /**
     * Replaced on every `add`, so callbacks receive the camera from the most recent `add`, not the
     * one their effect was added with.
     */
    protected Camera camera;
    /**
     * Scratch list reused across passes to hold effects whose callbacks are due; emptied after
     * each pass.
     */
    private List finishedEffects;
    private List activeEffects;
    private List inactiveEffects;

    /**
     * Matches with `equals` and returns the first matching index, or -1.
     */
    private static int indexOf(List effects, ParticleEffect effect) {
        int length = effects.size();
        for (int i = 0; i < length; i++) {
            if (effects.get(i).equals(effect)) {
                return i;
            }
        }
        return -1;
    }

    private static void releaseAll(List effects) {
        if (effects != null) {
            Iterator it = effects.iterator();
            while (it.hasNext()) {
                ParticleEffect effect = (ParticleEffect) it.next();
                if (effect != null) {
                    effect.free();
                }
            }
            effects.clear();
        }
    }

    private void updateList(List effects, Graphics g) {
        if (effects != null) {
            int length = effects.size();
            for (int i = 0; i < length; i++) {
                ParticleEffect effect = (ParticleEffect) effects.get(i);
                // A finished looping effect is restarted, yet it is still queued for its callback
                // and drawn in this same pass.
                if (effect.isFinished()) {
                    if (effect.isLooping()) {
                        effect.start();
                    }
                    if (effect.getCallback() != null) {
                        if (this.finishedEffects == null) {
                            this.finishedEffects = new ArrayList();
                        }
                        this.finishedEffects.add(effect);
                    }
                }
                effect.draw(g);
            }
            // Callbacks run only after the indexed loop, so a callback that adds or removes
            // effects cannot shift the list under that loop.
            if (this.finishedEffects != null) {
                Iterator it = this.finishedEffects.iterator();
                while (it.hasNext()) {
                    ParticleEffect effect = (ParticleEffect) it.next();
                    effect.getCallback().onFinished(this.camera, effect);
                }
                this.finishedEffects.clear();
            }
        }
    }

    public final void update(Graphics g) {
        updateList(this.activeEffects, g);
    }

    /**
     * Searches the active list first, then the inactive one. Only the first match is freed and
     * removed, and an absent effect is ignored.
     */
    public final void remove(ParticleEffect effect) {
        int index;
        if (this.activeEffects != null) {
            index = indexOf(this.activeEffects, effect);
            if (index >= 0) {
                ((ParticleEffect) this.activeEffects.get(index)).free();
                this.activeEffects.remove(index);
                return;
            }
        }
        if (this.inactiveEffects != null) {
            index = indexOf(this.inactiveEffects, effect);
            if (index >= 0) {
                ((ParticleEffect) this.inactiveEffects.get(index)).free();
                this.inactiveEffects.remove(index);
            }
        }
    }

    public final boolean add(ParticleEffect effect, Camera camera, int x, int y, boolean active, boolean useActiveList, boolean relative, EffectCallback callback) {
        List target;
        if (useActiveList) {
            if (this.activeEffects == null) {
                this.activeEffects = new ArrayList();
            }
            target = this.activeEffects;
        } else {
            if (this.inactiveEffects == null) {
                this.inactiveEffects = new ArrayList();
            }
            target = this.inactiveEffects;
        }
        this.camera = camera;
        // Relative coordinates are offset by the camera position: with the camera at (100, 40), x
        // 10 and y 5 become (110, 45).
        if (relative) {
            x += this.camera.getX();
            y += this.camera.getY();
        }
        effect.setPosition(x, y);
        effect.setCallback(callback);
        effect.setCamera(this.camera);
        effect.setActive(active);
        effect.setRelative(relative);
        effect.start();
        target.add(effect);
        // Returns true in every case.
        return true;
    }

    public final void updateInactive(Graphics g) {
        updateList(this.inactiveEffects, g);
    }

    @Override
    public final void freeResources() {
        this.finishedEffects = null;
        releaseAll(this.activeEffects);
        releaseAll(this.inactiveEffects);
        this.activeEffects = null;
        this.inactiveEffects = null;
    }
}
