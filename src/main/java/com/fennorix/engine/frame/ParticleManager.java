/*
 * Owns the particle system. attach loads the emitter tables from a binary file and publishes the
 * manager, and receive takes the sprite archive and path manager that other loaders publish.
 * Particles live in one shared list that only grows during play: spawnGroup fills it, reusing
 * inactive entries, attachTo updates it each tick, renderAll draws it, and resetAll and
 * removeByTarget deactivate entries without removing them. Entries leave the list only through
 * clearParticles or dispose. Each particle gets the whole list in update so it can test collisions
 * against the others.
 */
package com.fennorix.engine.frame;

import com.fennorix.core.graphics.Graphics;
import com.fennorix.base.geom.shape.Rect;
import com.fennorix.engine.scene.GameEngine;
import com.fennorix.engine.core.ResourceLoader;
import com.fennorix.engine.animation.AnimationScene;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.data.SpriteArchive;
import com.fennorix.engine.data.SpriteFrame;
import com.fennorix.engine.path.PathManager;
import com.fennorix.platform.io.AppPaths;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class ParticleManager extends ResourceLoader {
    private PathManager pathManager;
    private SpriteArchive archive;
    private FrameList[] emitters;
    /**
     * Raw list of Particle objects; inactive entries remain in place for reuse.
     */
    private ArrayList particles = new ArrayList();

    /**
     * Creates one particle per FrameData in the group. The reuse search for entry j starts at list
     * index j, and once a search fails, every remaining entry gets a new particle without
     * searching. For example, with three pooled particles where only index 1 is inactive, entry 0
     * reuses index 1, entry 1 finds none from index 1 on, and entries 1 and 2 are appended.
     * Returns the group size.
     */
    private int spawnParticles(ParticleGroup group, AnimatedEntity target,
                               AnimatedEntity targetFallback, int x, int y,
                               byte targetMode, short verticalRange, boolean addAttack,
                               boolean addMagicAttack, boolean evadable, boolean useDefense,
                               boolean lifesteal, boolean drain, boolean critLevelScaled,
                               boolean pierce, boolean forceCritical, boolean forceLifesteal,
                               boolean absorbReduction, boolean noHurtReaction, boolean percentMode) {
        int i = 0;
        FrameData[] frames = group.getParticles();
        int length = frames.length;

        for (int j = 0; j < length; ++j) {
            Particle particle = null;
            if (i == 0) {
                // Reuse the first inactive particle at or after this slot
                for (int k = j; k < particles.size(); ++k) {
                    Particle candidate = (Particle) particles.get(k);

                    if (!candidate.isActive()) {
                        particle = candidate;
                        break;
                    }
                }
            }

            if (particle == null) {
                i = 1;
            }

            if (i != 0) {
                particle = new Particle(archive);
                particles.add(particle);
            }

            particle.initialize((short) x, (short) y, frames[j], target,
                    targetFallback, targetMode, verticalRange, addAttack, addMagicAttack,
                    evadable, useDefense, lifesteal, drain,
                    critLevelScaled, pierce, forceCritical, forceLifesteal, absorbReduction,
                    noHurtReaction, percentMode);
        }

        return length;
    }

    /**
     * Spawns the emitter's group for one entity. With useCoord, x and y are absolute and the
     * method returns 0 even though particles were spawned. Otherwise x and y are offsets from the
     * target, so a target at (50, 80) with x 10 and y -20 spawns at (60, 60). Integer.MIN_VALUE in
     * either offset means the centre of the current collision box. When the animation is missing,
     * not extended or the box is empty, nothing spawns and 0 is returned; otherwise the spawned
     * count is returned.
     */
    public final int spawnGroup(int groupId, int emitterId, int x, int y,
                                AnimatedEntity target, AnimatedEntity targetFallback,
                                byte targetMode, short verticalRange, boolean addAttack,
                                boolean addMagicAttack, boolean evadable, boolean useDefense,
                                boolean lifesteal, boolean drain, boolean critLevelScaled,
                                boolean pierce, boolean forceCritical, boolean forceLifesteal,
                                boolean absorbReduction, boolean noHurtReaction, boolean percentMode,
                                boolean useCoord) {
        ParticleGroup group = emitters[groupId].getFrame(emitterId);
        if (useCoord) {
            spawnParticles(group, target, targetFallback, x, y, targetMode, verticalRange,
                    addAttack, addMagicAttack, evadable, useDefense, lifesteal,
                    drain, critLevelScaled, pierce, forceCritical, forceLifesteal, absorbReduction, noHurtReaction,
                    percentMode);

            return 0;
        } else {
            short px, py;
            if (x != Integer.MIN_VALUE && y != Integer.MIN_VALUE) {
                px = (short) (target.getX() + x);
                py = (short) (target.getY() + y);
            } else {
                SpriteFrame anim = target.getCurrentAnimation();

                if (anim == null || !anim.isExtended()) {
                    return 0;
                }

                Rect bounds = target.collisionBoxOf(anim);

                if (bounds.isEmpty()) {
                    return 0;
                }

                px = (short) (bounds.x + (bounds.width >> 1));
                py = (short) (bounds.y + (bounds.height >> 1));
            }

            return spawnParticles(group, target, targetFallback, px, py, targetMode,
                    verticalRange, addAttack, addMagicAttack, evadable, useDefense, lifesteal,
                    drain, critLevelScaled, pierce, forceCritical, forceLifesteal, absorbReduction, noHurtReaction,
                    percentMode);
        }
    }

    public final void resetAll() {
        // Particles are only deactivated, so they stay available for reuse.
        int length = particles.size();

        for (int i = 0; i < length; ++i) {
            Particle particle = (Particle) particles.get(i);

            if (particle.isActive()) {
                particle.reset(false);
            }
        }
    }

    /**
     * Per-tick update of every active particle. The size is read once, so particles appended
     * during the pass wait until the next call. An inactive slot later in the list that a spawn
     * reuses during the pass is updated in this same pass.
     */
    public final void attachTo(AnimationScene master) {
        int length = particles.size();

        for (int i = 0; i < length; ++i) {
            Particle particle = (Particle) particles.get(i);

            if (particle.isActive()) {
                particle.update(master, particles);
            }
        }
    }

    /**
     * Matches particles by their owning entity. Flags 0 deactivate only particles still waiting
     * out their delay, 1 only those already started, and 2 all of them; any other value does
     * nothing.
     */
    public final void removeByTarget(AnimatedEntity target, byte flags) {
        int i;
        int length;
        Particle particle;

        switch (flags) {
            case 0:
                length = particles.size();

                for (i = 0; i < length; ++i) {
                    particle = (Particle) particles.get(i);

                    if (particle.getTarget() == target && particle.isActive() && particle.isDelayed()) {
                        particle.reset(false);
                    }
                }
                break;
            case 1:
                length = particles.size();

                for (i = 0; i < length; ++i) {
                    particle = (Particle) particles.get(i);

                    if (particle.getTarget() == target && particle.isActive() && !particle.isDelayed()) {
                        particle.reset(false);
                    }
                }
                break;
            case 2:
                length = particles.size();

                for (i = 0; i < length; ++i) {
                    particle = (Particle) particles.get(i);

                    if (particle.getTarget() == target && particle.isActive()) {
                        particle.reset(false);
                    }
                }
        }
    }

    /**
     * x and y are the camera position passed to render, while lx, ly, lw and lh form the culling
     * rectangle tested against each particle's position.
     */
    public final void renderAll(Graphics g, int x, int y, int lx, int ly, int lw, int lh) {
        int length = particles.size();

        for (int i = 0; i < length; ++i) {
            Particle particle = (Particle) particles.get(i);

            if (particle.isActive() && particle.contains(lx, ly, lw, lh)) {
                particle.render(g, x, y);
            }
        }
    }

    @Override
    public final void attach(GameEngine engine) {
        // The file holds an int count followed by that many FrameList records. Any failure is
        // wrapped in a RuntimeException naming the file, and publish runs only after a complete
        // load.
        try (InputStream input = AppPaths.openStream("scene/particle/particle.bin")) {
            DataInputStream dis = new DataInputStream(input);
            int length = dis.readInt();
            emitters = new FrameList[length];

            for (int i = 0; i < length; ++i) {
                emitters[i] = new FrameList(this);
                emitters[i].load(dis);
            }

            dis.close();
            input.close();
        } catch (Exception e) {
            throw new RuntimeException("scene/particle/particle.bin load failed!", e);
        }

        super.publish(this);
    }

    @Override
    public final void receive(Object src) {
        if (src instanceof SpriteArchive) {
            archive = (SpriteArchive) src;
        } else if (src instanceof PathManager) {
            pathManager = (PathManager) src;
        }
    }

    /**
     * Returns the live list, not a copy; particles index into it during collision tests.
     */
    public final ArrayList getParticles() {
        return particles;
    }

    public final void clearParticles() {
        // Every particle is freed before the list is emptied, so later spawns allocate new
        // particles.
        for (int i = 0; i < particles.size(); ++i) {
            Particle particle = (Particle) particles.get(i);
            particle.freeResources();
        }

        particles.clear();
    }

    public final PathManager getPathManager() {
        return pathManager;
    }

    @Override
    public final void dispose() {
        for (int i = 0; i < emitters.length; ++i) {
            emitters[i].freeResources();
            emitters[i] = null;
        }

        emitters = null;

        for (int i = 0; i < particles.size(); ++i) {
            Particle particle = (Particle) particles.get(i);
            particle.freeResources();
        }

        particles.clear();
        particles = null;
    }
}
