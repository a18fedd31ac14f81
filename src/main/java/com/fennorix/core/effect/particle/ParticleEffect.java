package com.fennorix.core.effect.particle;

import com.fennorix.core.graphics.Graphics;

/**
 * A libGDX particle effect (.p) instance. Copies made from one loaded prototype are pooled
 * by the effect manager: a copy that is not playing may be handed out again.
 */
public class ParticleEffect {

    private final ParticleEffect prototype;
    // length of one run in ms (longest emitter: delay + duration + particle life)
    private final int duration;
    // an emitter runs continuously
    private final boolean looping;

    private boolean playing;
    private long lastTime;
    private int elapsed;
    private int x, y;
    private int offsetX, offsetY;
    private Camera camera;
    private EffectCallback callback;
    private boolean active = true;
    private boolean relative;

    public ParticleEffect(ParticleEffect prototype, int duration, boolean looping) {
        this.prototype = prototype != null ? prototype : this;
        this.duration = duration;
        this.looping = looping;
    }

    public final ParticleEffect getPrototype() {
        return prototype;
    }

    public final int getDuration() {
        return duration;
    }

    public final void start() {
        elapsed = 0;
        lastTime = -1;
        playing = true;
    }

    public final void restart() {
        start();
    }

    public final boolean isPlaying() {
        return playing;
    }

    // an effect that is not active runs on without end (no completion to report)
    public final boolean isFinished() {
        return active && elapsed >= duration;
    }

    public final boolean isLooping() {
        return looping;
    }

    public final void draw(Graphics g) {
        if (!playing) {
            return;
        }
        long now = System.currentTimeMillis();
        if (lastTime >= 0) {
            elapsed += (int) (now - lastTime);
        }
        lastTime = now;
        if (relative && camera != null) {
            x = camera.getX() + offsetX;
            y = camera.getY() + offsetY;
        }
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final void setCamera(Camera camera) {
        this.camera = camera;
    }

    public final void setCallback(EffectCallback callback) {
        this.callback = callback;
    }

    public final EffectCallback getCallback() {
        return callback;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    public final void setRelative(boolean relative) {
        this.relative = relative;
        if (relative && camera != null) {
            offsetX = x - camera.getX();
            offsetY = y - camera.getY();
        }
    }

    // back to the pool: the manager may hand this copy out again
    public final void free() {
        playing = false;
        callback = null;
        camera = null;
    }

    public final void dispose() {
        free();
    }

    @Override
    public final boolean equals(Object other) {
        return other instanceof ParticleEffect && ((ParticleEffect) other).prototype == prototype;
    }

    @Override
    public final int hashCode() {
        return System.identityHashCode(prototype);
    }
}
