/*
 * Simulates one pooled effect particle. initialize places it and sets its starting velocity.
 * update runs once per tick to move it, pass hits through its target entity's applySkillHits,
 * detect collisions and advance its phase, and render draws the current phase's part. Phase
 * changes are requested by writing nextPhase and only take effect at the start of the next update,
 * which also restarts the sprite tracker; requests come from update, from other particles' updates
 * or from ParticleCallback after a hit. Code that requests PHASE_LIFE also spawns the config's
 * first child group, and code that requests PHASE_DEATH spawns the second, both through
 * ParticleSpawner.
 */
package com.fennorix.engine.frame;

import com.fennorix.core.graphics.Graphics;
import com.fennorix.base.control.Stoppable;
import com.fennorix.base.util.Collision;
import com.fennorix.base.geom.shape.Rect;
import com.fennorix.engine.scene.ScriptSystem;
import com.fennorix.engine.animation.AnimationScene;
import com.fennorix.engine.battle.sprite.ActionHandler;
import com.fennorix.engine.actor.ActorListener;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.data.SpriteArchive;
import com.fennorix.engine.data.SpriteFrame;
import com.fennorix.engine.data.SpritePlayer;
import com.fennorix.engine.sprite.TileMap;
import com.fennorix.engine.path.PathPoints;
import com.fennorix.engine.operation.MathUtil;

import java.util.ArrayList;

/**
 * Instances live in ParticleManager's shared list and are recycled: an inactive particle is
 * re-armed by initialize instead of being replaced.
 */
public final class Particle extends ActionHandler implements Stoppable {
    /**
     * Phase values double as the part index passed to config for drawing and animation; the last
     * switch in update handles each one.
     */
    static final int PHASE_END = 0;
    static final int PHASE_LIFE = 1;
    static final int PHASE_DEATH = 2;

    /**
     * Position is kept in floats so fractional velocities accumulate across ticks; getX and getY
     * truncate it to short.
     */
    private float posY, posX;
    /**
     * Set from initialize's src argument; its scene, map, props and hit handling are used every
     * tick, and the manager matches removals against it.
     */
    private AnimatedEntity target;
    /**
     * Set from initialize's target argument; type 1 homes on it each tick, falling back to the
     * current player when it is null.
     */
    private AnimatedEntity targetFallback;
    private float velX, velY;
    /**
     * Only used by type 1: starts at config.getSizeX() and grows by config.getScaleX() every tick.
     */
    private float speed;
    /**
     * Only used by type 6 as the index into the config path, wrapping to 0 at the end.
     */
    private int frameIndex;
    /**
     * Ticks since initialize; reset stores -1 so the first update brings it to 0.
     */
    private int age;
    FrameData config;
    /**
     * Bit set filled by initialize: 1 addAttack, 2 addMagicAttack, 4 evadable, 8 useDefense, 16
     * lifesteal, 32 drain, 64 critLevelScaled, 128 pierce, 256 forceCritical, 512 forceLifesteal,
     * 1024 absorbReduction, 2048 noHurtReaction, 4096 percentMode.
     */
    private short flags;
    private byte targetMode;
    private short verticalRange;
    /**
     * Pool marker: update, render and the manager's searches skip a particle while this is false,
     * and spawnParticles reuses it.
     */
    private boolean active;
    /**
     * Handed to applySkillHits so a reported hit can move this particle to PHASE_LIFE.
     */
    private ActorListener listener = new ParticleCallback(this);
    private SpritePlayer tracker;
    private SpriteArchive archive;

    /**
     * Holds -1 only until the first reset; afterwards it changes solely at the top of update,
     * copying nextPhase.
     */
    int phase = -1;
    int nextPhase;

    public Particle(SpriteArchive archive) {
        this.archive = archive;
        tracker = new SpritePlayer(archive);
    }

    /**
     * Masks val to 16 bits and then sets or clears just those bits, leaving the others; for
     * example setFlag(8, false) on flags 9 leaves 1.
     */
    private void setFlag(int val, boolean flag) {
        if (flag) {
            flags |= (short) 0xffff & val;
        } else {
            flags &= (short) ~(0xffff & val);
        }
    }

    /**
     * Children appear at this particle's truncated position with the same owner, targetMode and
     * verticalRange; a null group spawns nothing.
     */
    void spawn(ParticleSpawner group) {
        if (group != null) {
            group.spawnAt(target, (short) posX, (short) posY, targetMode, verticalRange);
        }
    }

    /**
     * With an aim entity, heads from (x, y) toward the entity's props[7], props[8]; without one,
     * config.getSizeY() is read as an angle in degrees. For example getSizeY 90 and spd 4 gives
     * velX about 0 and velY 4.
     */
    private void setVelocity(short x, short y, AnimatedEntity tgt, double spd) {
        if (tgt != null) {
            short tx = tgt.props[7];
            short ty = tgt.props[8];
            double angle = Math.atan2(ty - y, tx - x);

            // Wrapping a negative atan2 result into 0..2π leaves cos and sin unchanged.
            if (angle < 0.0D) {
                angle += 6.283185307179586D;
            }

            velX = (float) (spd * Math.cos(angle));
            velY = (float) (spd * Math.sin(angle));
        } else {
            double rad = config.getSizeY() * Math.PI / 180.0D;
            velX = (float) (spd * Math.cos(rad));
            velY = (float) (spd * Math.sin(rad));
        }
    }

    /**
     * A locked axis follows the target's center (or its raw coordinate when the center is
     * Integer.MIN_VALUE) plus the config origin; an unlocked axis adds config scale to its
     * velocity and then moves. With flag 1024, movement is in hundredths of a tile: velX 50 on
     * 32-pixel tiles moves posX by 16.
     */
    private void updatePosition(boolean lockX, boolean lockY) {
        boolean local = config.hasFlag(1024);
        AnimationScene scene = null;

        // Deactivates the particle when the target lacks flag 8, but the rest of this move still
        // runs this tick.
        if (!target.checkFlag(8)) {
            reset(false);
        }

        if (local) {
            scene = target.getScene();
        }

        if (!lockX) {
            velX += config.getScaleX();

            if (local) {
                posX += velX * scene.getTileWidth() / 100.0F;
            } else {
                posX += velX;
            }
        } else {
            int centerX = target.getCenterX();
            posX = (centerX == Integer.MIN_VALUE ? (int) target.getX() : centerX) + config.getOriginX();
        }

        if (!lockY) {
            velY += config.getScaleY();

            if (local) {
                posY += velY * scene.getTileHeight() / 100.0F;
            } else {
                posY += velY;
            }
        } else {
            int centerY = target.getCenterY();
            posY = (centerY == Integer.MIN_VALUE ? (int) target.getY() : centerY) + config.getOriginY();
        }
    }

    @Override
    public final short getX() {
        return (short) posX;
    }

    @Override
    public final short getY() {
        return (short) posY;
    }

    public final void render(Graphics g, int x, int y) {
        // Nothing is drawn until the start delay has elapsed.
        if (age < config.getDelay()) return;
        // The camera position x, y is subtracted to turn world coordinates into screen
        // coordinates.
        config.drawPart(g, tracker, phase, (int) (posX - x), (int) (posY - y));
    }

    /**
     * Called by ParticleManager.attachTo once per tick with the manager's shared list, which the
     * collision test scans for other particles.
     */
    public final void update(AnimationScene scene, ArrayList particles) {
        // Applies a phase requested during the previous tick and restarts the animation of the new
        // phase's part.
        if (phase != nextPhase) {
            phase = nextPhase;
            tracker.reset();
        }

        ++age;
        short offset = config.getDelay();
        int dur = config.getDuration();

        // Before the delay has elapsed the particle only ages.
        if (age >= offset) {
            // On the exact tick a nonzero delay ends, the particle only re-centres on the target's
            // collision box plus the origin and does no movement or hits. For example, a box at x
            // 100 with width 40 gives posX 120 before the origin. If the current animation is
            // missing or not extended, the method returns early, and an empty box leaves the
            // position unchanged.
            if (age == offset && offset != 0) {
                SpriteFrame anim = target.getCurrentAnimation();

                if (anim == null || anim.getHasExtended() != 1) return;
                Rect bounds = target.collisionBoxOf(anim);

                if (!bounds.isEmpty()) {
                    posX = (short) (bounds.x + (bounds.width >> 1));
                    posY = (short) (bounds.y + (bounds.height >> 1));
                    posX += config.getOriginX();
                    posY += config.getOriginY();
                }
            } else {
                // Reaching the duration while still in PHASE_END requests death; a negative
                // duration never ends the flight. The rest of this tick still runs, including
                // hits.
                if (age == dur && dur >= 0 && phase == PHASE_END) {
                    nextPhase = PHASE_DEATH;
                    spawn(config.getSecondChild());
                }

                config.unbindPart(tracker, phase);
                SpriteFrame part = config.getRenderable(tracker, phase);
                // Damage starts at the config id and adds the target's propValues[5] and
                // propValues[7] when the addAttack and addMagicAttack bits are set; for example id
                // 30 with propValues[5] 12 and bit 1 gives 42.
                int damage = config.getId();

                if (MathUtil.hasFlag(flags, 1) && target.propValues != null) {
                    damage += target.propValues[5];
                }

                if (MathUtil.hasFlag(flags, 2) && target.propValues != null) {
                    damage += target.propValues[7];
                }

                if (part != null) {
                    // Extended frames carry events that are handed to the inherited
                    // ActionHandler.handleEvent.
                    if (part.isExtended()) {
                        handleEvent(scene, part);
                    }

                    // Hit options come from config flags 64, 128, 256 and 512 and from the
                    // instance bits set by initialize, and evadable is true if either source sets
                    // it. Bit 8 stores useDefense, so ignoreDefense is true exactly when
                    // useDefense was false.
                    boolean keepFacing = config.hasFlag(64);
                    boolean evadable = config.hasFlag(256) || MathUtil.hasFlag(flags, 4);
                    boolean canCritical = config.hasFlag(128);
                    boolean randomDamage = config.hasFlag(512);
                    boolean ignoreDefense = !MathUtil.hasFlag(flags, 8);
                    boolean lifesteal = MathUtil.hasFlag(flags, 16);
                    boolean drain = MathUtil.hasFlag(flags, 32);
                    boolean critLevelScaled = MathUtil.hasFlag(flags, 64);
                    boolean pierce = MathUtil.hasFlag(flags, 128);
                    boolean forceCritical = MathUtil.hasFlag(flags, 256);
                    boolean forceLifesteal = MathUtil.hasFlag(flags, 512);
                    boolean noHurtReaction = MathUtil.hasFlag(flags, 2048);
                    boolean absorbReduction = MathUtil.hasFlag(flags, 1024);
                    boolean percentMode = MathUtil.hasFlag(flags, 4096);

                    if (randomDamage) {
                        damage = target.randomizeDamage(damage);
                    }

                    byte hitType = config.getKind();
                    // Runs on every tick the current part exists, passing the same value as both
                    // damage arguments; reported hits come back through listener.
                    target.applySkillHits(part, targetMode, hitType, damage, damage, verticalRange, (short) posX, (short) posY,
                            (short) -1, evadable, ignoreDefense, lifesteal, drain, critLevelScaled, pierce, forceCritical,
                            forceLifesteal, noHurtReaction, absorbReduction, canCritical, keepFacing, percentMode, listener);

                    // Colliding particles both switch to the hit phase
                    if (config.hasFlag(4) && !config.hasFlag(8) && phase != PHASE_LIFE) {
                        // This particle's destination rectangle is tested against each other
                        // particle's source rectangle at that particle's position.
                        Rect hitBox = part.acquireDstRect((short) posX, (short) posY, (short) -1);
                        // The size is read once, so particles that child spawns append during this
                        // loop are not tested this tick.
                        int prevPhaseCountOtherParticles = particles.size();

                        for (int i = 0; i < prevPhaseCountOtherParticles; ++i) {
                            Particle other = (Particle) particles.get(i);
                            if (other != this && other.active) {
                                SpriteFrame otherPart = other.config.getRenderable(other.tracker, other.phase);

                                if (otherPart != null && hitBox.intersects(
                                        otherPart.acquireSrcRect((short) other.posX, (short) other.posY, (short) -1))) {
                                    // The nextPhase guard makes this particle spawn its first
                                    // child only once, even when it overlaps several particles.
                                    if (nextPhase != PHASE_LIFE) {
                                        nextPhase = PHASE_LIFE;
                                        spawn(config.getFirstChild());
                                    }

                                    // The other particle is switched only if its own config allows
                                    // colliding in the same way and it is not already in, or
                                    // heading to, PHASE_LIFE.
                                    if (other.config.hasFlag(4) && !other.config.hasFlag(8) && other.phase != PHASE_LIFE && other.nextPhase != PHASE_LIFE) {
                                        other.nextPhase = PHASE_LIFE;
                                        other.spawn(other.config.getFirstChild());
                                    }
                                }
                            }
                        }
                    }
                }

                // Flag 16 keeps the particle moving with map scrolling. Directions 0 to 3 move it
                // by the scroll amount on every spd-th paint tick while the map can still scroll
                // that way; for example spd 3 and amt 2 move it 2 pixels when paintCount is 9. Any
                // other direction shifts it by the change in map offset since the previous frame.
                if (config.hasFlag(16)) {
                    TileMap map = target.getMap();
                    short spd = TileMap.getMoveInterval();
                    int amt = TileMap.getScrollAmount();
                    int frameTick = ScriptSystem.getInstance().paintCount;
                    switch (TileMap.getScrollDirection()) {
                        case 0:
                            if (TileMap.getOffsetY() > 0 && spd > 0 && frameTick % spd == 0) {
                                posY -= amt;
                            }
                            break;
                        case 1:
                            if (TileMap.getMaxY() < map.getPixelHeight() && spd > 0 && frameTick % spd == 0) {
                                posY += amt;
                            }
                            break;
                        case 2:
                            if (TileMap.getOffsetX() > 0 && spd > 0 && frameTick % spd == 0) {
                                posX -= amt;
                            }
                            break;
                        case 3:
                            if (TileMap.getMaxX() < map.getPixelWidth() && spd > 0 && frameTick % spd == 0) {
                                posX += amt;
                            }
                            break;
                        default:
                            posX += TileMap.getOffsetX() - TileMap.getPrevOffsetX();
                            posY += TileMap.getOffsetY() - TileMap.getPrevOffsetY();
                    }
                }

                switch (phase) {
                    case PHASE_END:
                        // The position before moving lets probeTile know whether the particle
                        // travelled upward this tick.
                        float prevY = posY;
                        PathPoints path;

                        switch (config.getType()) {
                            // Types 0 and 4 keep the velocity set by initialize and add config
                            // scale as a constant acceleration every tick.
                            case 0:
                            case 4:
                                velX += config.getScaleX();
                                velY += config.getScaleY();

                                if (config.hasFlag(1024)) {
                                    AnimationScene theScene = target.getScene();
                                    posX += velX * theScene.getTileWidth() / 100.0F;
                                    posY += velY * theScene.getTileHeight() / 100.0F;
                                } else {
                                    posX += velX;
                                    posY += velY;
                                }
                                break;
                            // Type 1 re-aims each tick at the fallback entity, or at the current
                            // player, using the growing speed, so it curves toward a moving
                            // target.
                            case 1:
                                AnimatedEntity tgt = targetFallback;
                                speed += config.getScaleX();
                                if (tgt == null) tgt = AnimationScene.getCurrentPlayer();
                                int dx = (int) (tgt.props[7] - posX);
                                int dy = (int) (tgt.props[8] - posY);
                                double angle = Math.atan2(dy, dx);
                                if (angle < 0.0D) angle += 6.283185307179586D;
                                velX = (float) (speed * Math.cos(angle));
                                velY = (float) (speed * Math.sin(angle));

                                if (config.hasFlag(1024)) {
                                    AnimationScene theScene = target.getScene();
                                    posX += velX * theScene.getTileWidth() / 100.0F;
                                    posY += velY * theScene.getTileHeight() / 100.0F;
                                } else {
                                    posX += velX;
                                    posY += velY;
                                }
                                break;
                            // Types 2, 3 and 5 lock the X axis, the Y axis or both to the target.
                            case 2:
                                updatePosition(true, false);
                                break;
                            case 3:
                                updatePosition(false, true);
                                break;
                            case 5:
                                updatePosition(true, true);
                                break;
                            // The index advances before it is read, so the first tick uses entry
                            // 1. Path entries are offsets added to the position; with four entries
                            // the indices run 1, 2, 3, 0, 1 and so on. Types without a case here
                            // do not move.
                            case 6:
                                path = config.getPath();
                                short[] xs = path.getXs();
                                short[] ys = path.getYs();
                                ++frameIndex;
                                if (frameIndex >= xs.length) frameIndex = 0;
                                posX += xs[frameIndex];
                                posY += ys[frameIndex];
                        }

                        // Camera origin: the map scroll offset minus the margin, used to turn
                        // world positions into view positions.
                        int offsetX = TileMap.getOffsetX() - TileMap.getMarginX();
                        int offsetY = TileMap.getOffsetY() - TileMap.getMarginY();
                        int x;
                        int y;
                        int width;
                        int height;

                        // With flag 32 the particle may fly anywhere on the map; without it, it is
                        // kept only while inside the visible view.
                        if (config.hasFlag(32)) {
                            TileMap map = target.getMap();
                            x = (int) posX;
                            y = (int) posY;
                            width = map.getPixelWidth();
                            height = map.getPixelHeight();
                        } else {
                            x = (int) (posX - offsetX);
                            y = (int) (posY - offsetY);
                            width = TileMap.getViewWidth();
                            height = TileMap.getViewHeight();
                        }

                        // Going out of bounds deactivates the particle, but the phase checks below
                        // still run this tick.
                        if (!Collision.overlaps(x, y, 0, 0, width, height)) active = false;

                        // Without flag 2, finishing the flight animation (last frame reached or
                        // looped) ends the flight; with flag 2 the animation repeats and only a
                        // collision or the duration ends it.
                        if (!config.hasFlag(2) && (tracker.isLastFrame() || tracker.isLooped())) {
                            nextPhase = PHASE_DEATH;
                            spawn(config.getSecondChild());
                        } else {
                            boolean isCollided = false;

                            // A tile attribute of 127 on layer 2 always stops the particle, while
                            // the probeTile test only applies when config flag 1 is set.
                            if (scene.getStage().getTileAttribute((byte) 2, (int) posX, (int) posY) == 127) {
                                isCollided = true;
                            } else if (config.hasFlag(1)) {
                                if (scene.probeTile((int) posX, (int) posY, posY < prevY) == 0) isCollided = true;
                            }

                            if (isCollided) {
                                nextPhase = PHASE_LIFE;
                                spawn(config.getFirstChild());
                            }
                        }
                        break;
                    case PHASE_LIFE:
                        // The particle stays alive until the life part's animation loops once;
                        // without a life part it deactivates at once.
                        if (config.getPart(PHASE_LIFE) != null && !tracker.isLooped()) {
                            break;
                        }

                        active = false;
                        break;
                    case PHASE_DEATH:
                        // Same rule as PHASE_LIFE, using the death part.
                        if (config.getPart(PHASE_DEATH) != null && !tracker.isLooped()) {
                            break;
                        }

                        active = false;
                }
            }
        }
    }

    /**
     * Re-arms a new or recycled particle. The src entity becomes target, which is used for hits,
     * scene and map, while the target argument becomes targetFallback and only aims the velocity.
     * reset(true) runs after config is set, so the particle starts active at age -1 in PHASE_END.
     * The boolean options are packed into flags, the position is the config origin plus (x, y),
     * and the velocity is chosen by emitter type.
     */
    public final void initialize(short x, short y, FrameData emitter, AnimatedEntity src,
                                 AnimatedEntity target, byte targetMode, short verticalRange, boolean addAttack,
                                 boolean addMagicAttack, boolean evadable, boolean useDefense,
                                 boolean lifesteal, boolean drain, boolean critLevelScaled,
                                 boolean pierce, boolean forceCritical, boolean forceLifesteal,
                                 boolean absorbReduction, boolean noHurtReaction, boolean percentMode) {
        config = emitter;
        reset(true);
        this.target = src;
        targetFallback = target;
        this.targetMode = targetMode;
        this.verticalRange = verticalRange;
        setFlag(1, addAttack);
        setFlag(2, addMagicAttack);
        setFlag(4, evadable);
        setFlag(8, useDefense);
        setFlag(16, lifesteal);
        setFlag(32, drain);
        setFlag(64, critLevelScaled);
        setFlag(128, pierce);
        setFlag(256, forceCritical);
        setFlag(512, forceLifesteal);
        setFlag(1024, absorbReduction);
        setFlag(2048, noHurtReaction);
        setFlag(4096, percentMode);
        posX = config.getOriginX() + x;
        posY = config.getOriginY() + y;
        short px = (short) posX;
        short py = (short) posY;

        // Types 0, 2, 3, 5 and 6 aim at the target argument or, without one, along the config
        // angle, at speed getSizeX. Type 1 also keeps that speed for its per-tick growth. Type 4
        // picks a speed that covers the straight distance in the emitter duration: with offsets
        // 120 and 160 and duration 20, the distance is 200 and the speed is 10.
        switch (emitter.getType()) {
            case 0:
            case 2:
            case 3:
            case 5:
            case 6:
                frameIndex = 0;
                setVelocity(px, py, target, config.getSizeX());
                break;
            case 1:
                setVelocity(px, py, target != null ? target : AnimationScene.getCurrentPlayer(), config.getSizeX());
                speed = config.getSizeX();
                break;
            case 4:
                AnimatedEntity tgt;
                tgt = target != null ? target : AnimationScene.getCurrentPlayer();
                short tx = tgt.props[7];
                short ty = tgt.props[8];

                int ox = tx - px;
                int oy = ty - py;
                float nd = (float) Math.sqrt(ox * ox + oy * oy);
                int duration = emitter.getDuration();
                setVelocity(px, py, tgt, nd / duration);
        }

        // The parts are linked to the archive's sprites after movement is set up, on every
        // initialize.
        config.linkParts(archive.getSprites());
    }

    /**
     * Setting age to -1 makes the next update start at age 0, and matching phase and nextPhase
     * means that update makes no phase transition.
     */
    public final void reset(boolean active) {
        this.active = active;
        age = -1;
        phase = PHASE_END;
        nextPhase = PHASE_END;
        tracker.reset();
    }

    public final boolean isActive() {
        return active;
    }

    public final boolean isDelayed() {
        // Also true right after reset with a delay of 0, because age is -1 until the first update.
        return age < config.getDelay();
    }

    public final AnimatedEntity getTarget() {
        return target;
    }

    /**
     * A point-in-rectangle test of the particle's position, used by renderAll for culling.
     */
    public final boolean contains(int lx, int ly, int lw, int lh) {
        return Collision.overlaps((int) posX, (int) posY, lx, ly, lw, lh);
    }

    public final byte getMode() {
        return config.getBlend();
    }

    @Override
    public final void onFinish() {
        target.onFinish();
    }

    @Override
    public final void freeResources() {
        active = false;
        config = null;
        tracker.freeResources();
        tracker = null;
    }
}
