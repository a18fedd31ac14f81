package com.fennorix.engine.animation;

import com.fennorix.base.geom.shape.Rect;
import com.fennorix.core.graphics.Graphics;
import com.fennorix.base.control.Stoppable;
import com.fennorix.engine.codec.IndexPairCodec;
import com.fennorix.engine.debug.DebugFlags;
import com.fennorix.engine.scene.ScriptSystem;
import com.fennorix.engine.operation.MathUtil;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.actor.FixedActor;
import com.fennorix.engine.actor.PlayerInventory;
import com.fennorix.engine.actor.SpriteList;
import com.fennorix.engine.frame.Particle;
import com.fennorix.engine.frame.ParticleManager;
import com.fennorix.engine.script.RuleList;
import com.fennorix.engine.sprite.AnimatedSprite;
import com.fennorix.engine.sprite.TileMap;
import com.fennorix.platform.io.AppPaths;
import com.fennorix.platform.util.IntSpriteMap;
import lombok.SneakyThrows;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles sprite rendering, the tile map, and particle drawing of a scene.
 */
public class AnimationScene implements Stoppable {
    /**
     * Static, so the current player and shared sprites carry over to the next scene's
     * loadAnimation.
     */
    private static PlayerInventory currentPlayer;
    private static PlayerInventory[] sharedPlayers;
    private static short currentPlayerIndex;

    /**
     * Stamped into map sprites during rebuildDrawList; it only ever increases, so each rebuild
     * gets a fresh value.
     */
    private static int frameCounter = 0;

    private IntSpriteMap spritesByTag;
    private RuleList[] layers;
    private TileMap stage;
    private AnimatedEntity[] staticSprites;
    /**
     * The first staticSprites.length entries come from the animation file; later entries are
     * detached clones added by obtainSprite. props[1] of each sprite holds its index here, which
     * zOrder ids below 10000 use.
     */
    private ArrayList sprites;
    /**
     * Only the first activeCount entries are current.
     */
    private SpriteList drawOrder;
    private ArrayList extraSprites;
    private int activeCount;
    private AnimatedEntity focusSprite;
    /**
     * Index in drawOrder where updateFrame resumes; -1 means start at 0.
     */
    private int resumeIndex;

    /**
     * Ids of the visible entries, ordered by depth, then y, then x.
     *
     * A negative id (-n - 1) refers to map sprite n.
     * An id below 10000 is an index into the sprites list.
     * An id of 10000 or more refers to particle (id - 10000).
     */
    private ArrayList zOrder;

    // Used with shaking.
    private float shakeAmount;
    private byte shakeCount;
    private byte shakeDuration;
    private byte shakeTick;
    private float shakeStep;
    private byte shakeType;

    private boolean gravityEnabled;
    private float gravity;
    private byte gravityDirection;
    private byte fallMode;

    private SceneManager context;
    private SceneRecorder recorder;

    // Particles.
    private ParticleManager particleManager;
    private ArrayList particleList;

    private IndexPairCodec[] renderPasses;

    /**
     * Constructor.
     *
     * @param manager  Owning scene manager.
     * @param recorder Receives the saved sprite values.
     */
    public AnimationScene(SceneManager manager, SceneRecorder recorder) {
        context = manager;
        this.recorder = recorder;
        this.resumeIndex = -1;

        this.particleManager = this.context.getParticleManager();

        // Exactly four passes (background, map sprites, sprites, particles); render and
        // updateLayerFlags index 0..3.
        renderPasses = new IndexPairCodec[4];
        for (int x = 0; x < 4; x++) {
            renderPasses[x] = new IndexPairCodec();
        }
        particleList = particleManager.getParticles();
    }

    /**
     * Sets the current player index.
     *
     * @param index Index into the shared sprites.
     */
    public static void setCurrentPlayerIndex(short index) {
        currentPlayerIndex = index;
    }

    /**
     * Inserts a value using the needed criteria (depth, screen position (y, then x)).
     *
     * @param x     X screen location.
     * @param y     Y screen location.
     * @param depth Depth.
     * @param value ID.
     */
    private void sortBySpatialOrder(short x, short y, short depth, short value) {
        // Linear insertion into zOrder. The id goes before the first entry of greater depth. At
        // equal depth it goes before the first entry lower on screen (higher when the map has flag
        // 0x100), and at equal y before the first entry whose x is not smaller. Example: with
        // entries at depth 1, y 10 and y 30, a new depth 1, y 20 entry lands between them. If no
        // entry qualifies, it is appended.
        int index = zOrder.size();
        short ox;
        short oy;
        short depthKey;
        int temp;
        AnimatedSprite sprite;
        AnimatedEntity ah;
        Particle particle;
        AnimatedSprite[] map;
        boolean placeLast;
        boolean inverted;

        map = stage.getSprites();
        placeLast = false;

        // Flag 0x100 reverses the y order, so larger y values come earlier in zOrder and draw
        // first.
        inverted = stage.hasFlag(0x100);
        for (temp = 0; temp < index; temp++) {
            int key;

            key = ((Short) zOrder.get(temp)).shortValue();
            if (key < 0) {
                sprite = map[-key - 1];
                ox = sprite.getX();
                oy = sprite.getY();
                depthKey = sprite.getDepth();
            } else if (key < 10000) {
                ah = (AnimatedEntity) sprites.get(key);
                ox = ah.getX();
                oy = ah.getY();
                // Sprites sort by their type and particles by their mode, on the same depth scale
                // as map sprites.
                depthKey = ah.getType();
            } else {
                particle = (Particle) particleList.get(key - 10000);
                ox = particle.getX();
                oy = particle.getY();
                depthKey = particle.getMode();
            }

            if (depth < depthKey) {
                this.insertAt(value, temp);
                placeLast = true;
            } else if (depth == depthKey) {
                if (inverted) {
                    if (y > oy) {
                        this.insertAt(value, temp);
                        placeLast = true;
                    }
                } else {
                    if (y < oy) {
                        this.insertAt(value, temp);
                        placeLast = true;
                    }
                }

                if (y == oy && x <= ox) {
                    this.insertAt(value, temp);
                    placeLast = true;
                }
            }

            if (placeLast) {
                break;
            }
        }

        if (placeLast == false) {
            this.insertAt(value, this.zOrder.size());
        }
    }

    /**
     * Sets the sprites shared between scenes. Loading an animation fills the empty slots and reuses the filled ones.
     *
     * @param list Shared sprites.
     */
    public static void setSharedSprites(PlayerInventory[] list) {
        sharedPlayers = list;
    }

    /**
     * Collects the distinct loadable ids found at index 10 of each frame.
     *
     * @param frames All frame information (parameter and their values), for sprites.
     * @return Unique IDs of sprites.
     */
    private short[] collectDistinctIds(short[][] frames) {
        // Keeps the first appearance of each loadable id, in frame order. Every frame needs at
        // least 11 entries.
        List res = new ArrayList(frames.length);
        for (int x = 0; x < frames.length; x++) {
            short id = frames[x][10];
            if (context.isLoadable(id) && !res.contains(id)) {
                res.add(Short.valueOf(id));
            }
        }

        short[] out = new short[res.size()];
        for (int x = 0; x < out.length; x++) {
            out[x] = ((Short) res.get(x)).shortValue();
        }

        res.clear();
        return out;
    }

    /**
     * Inserts an ID at a certain position.
     *
     * @param id    ID.
     * @param index Position to insert at.
     */
    private void insertAt(short id, int index) {
        zOrder.add(index, Short.valueOf(id));
    }

    /**
     * Gets the shared sprites.
     *
     * @return Null if none have been set.
     */
    public static PlayerInventory[] getSharedSprites() {
        return sharedPlayers;
    }

    /**
     * Gets the current Player's index. If no player has been set to, then the value returned is 0 (zero).
     *
     * @return Index.
     */
    public static short getCurrentIndex() {
        return currentPlayerIndex;
    }

    /**
     * Checks whether the current player's position lies within the bounds of the given sprite.
     *
     * @param compare Sprite to check.
     * @return Yes or no.
     */
    public static boolean isNearCurrent(AnimatedEntity compare) {
        // currentPlayer must be set by setCurrent or by loadAnimation filling a shared slot.
        return compare.fillBounds().contains(currentPlayer.getX(), currentPlayer.getY());
    }

    /**
     * Gets the current player.
     *
     * @return If NONE has been created, null.
     */
    public static PlayerInventory getCurrentPlayer() {
        return currentPlayer;
    }

    /**
     * Gets the collision type of a tile.
     *
     * @param x            X tile value (NOT COORDINATE).
     * @param y            Y tile value (NOT COORDINATE).
     * @param limitByDepth Passed on to the tile map when tint is enabled.
     * @return The tile map's collision type when tint is enabled; otherwise 1 if the tile is not blocked, else 0.
     */
    public final byte probeTile(int x, int y, boolean limitByDepth) {
        byte act;
        act = 0;

        // With gravity the tile map decides using fallMode; without it only the blocked state
        // counts.
        if (this.gravityEnabled) {
            act = stage.getCollisionType(x, y, false, this.fallMode, limitByDepth);
        } else {
            if (!stage.isBlocked(x, y, false)) {
                act = 1;
            }
        }

        return act;
    }

    /**
     * Reuses an active detached sprite that the source accepts, or adds a clone of the source.
     *
     * @param source The sprite that you'll clone.
     * @return May be a new instance, or an existing instance.
     */
    public final AnimatedEntity obtainSprite(AnimatedEntity source) {
        int x;
        AnimatedEntity sprite;

        // Only detached sprites, at or after the static count, can be reused. The first active one
        // in the source's group is renamed, and props[1] is rewritten to its index.
        for (x = this.staticSprites.length; x < this.sprites.size(); x++) {
            sprite = (AnimatedEntity) this.sprites.get(x);

            if (sprite.isActive() && source.isSameGroup(sprite)) {
                sprite.copyNameFrom(source);
                sprite.props[1] = (short) x;

                return sprite;
            }
        }

        sprite = (AnimatedEntity) source.clone();
        // Equals the index the clone gets once added: with 5 entries, props[1] is 5. The sprite
        // count must stay below 10000, or its zOrder id would read as a particle.
        sprite.props[1] = (short) this.sprites.size();
        this.sprites.add(sprite);
        return sprite;
    }

    /**
     * Gets the SceneManager that was associated with this AnimationScene.
     *
     * @return Scene manager.
     */
    public final SceneManager getContext() {
        return context;
    }

    /**
     * Updates the current player.
     *
     * @param i Sprite index.
     */
    public final void setCurrent(int i) {
        // The sprite at i must be a PlayerInventory.
        currentPlayer = (PlayerInventory) sprites.get(i);
        currentPlayerIndex = (short) i;
    }

    /**
     * Starts shaking the screen.
     *
     * @param type     0 shakes on x, 1 on y, 2 and 3 move diagonally.
     * @param range    Amount of pixels to move.
     * @param duration Number of shakes.
     * @param shift    Ticks per shake.
     */
    public final void startShake(int type, int range, int duration, byte shift) {
        // The tick always restarts. Other settings change only when no shake runs or the new range
        // exceeds the current amount. A zero range or duration keeps the previous value.
        shakeTick = 0;

        if ((shakeCount == 0) || (range > shakeAmount)) {
            shakeDuration = shift;
            // A shift of 0 becomes 1, which keeps the step division finite.
            if (shakeDuration == 0) {
                shakeDuration = 1;
            }

            if (range != 0) {
                // Passed through a byte cast, so only -128..127 survive unchanged.
                shakeAmount = (byte) range;
            }

            if (duration != 0) {
                shakeCount = (byte) duration;
            }

            // Pixels per tick for diagonal shakes; range 12 with 4 ticks gives 3.
            shakeStep = shakeAmount / shakeDuration;

            shakeType = (byte) type;
        }
    }

    /**
     * Moves a sprite.
     *
     * @param index     The sprites ID.
     * @param x         X coordinate; world value.
     * @param y         Y coordinate; world value.
     * @param xDiff     How much the x coordinate changes per cycle.
     * @param yDiff     How much the y coordinate changes per cycle.
     * @param checkNear Passed on to the sprite.
     */
    public final void setSpriteBounds(int index, short x, short y, byte xDiff, byte yDiff, boolean checkNear) {
        ((AnimatedEntity) sprites.get(index)).moveTo(x, y, xDiff, yDiff, checkNear);
    }

    /**
     * Restores saved values of the sprite registered under the id.
     *
     * @param id   Sprite frame ID.
     * @param data Value for each of the listed data.
     */
    public final void restoreSpriteValues(int id, int[] data) {
        // data has the layout written by applyAttributes: the props listed in def[0], then all
        // propValues, then customValues. def[1] only marks that propValues are present; their
        // count is propValues.length. Example: def[0] {3, 7}, two propValues, data of length 6
        // sets props[3] and props[7] from data[0..1], propValues from data[2..3], and up to two
        // custom values from data[4..5].
        AnimatedEntity sprite = (AnimatedEntity) spritesByTag.get(id);
        if (null != sprite) {
            byte[][] def = sprite.getFrameData();
            if (null != def) {
                int s;
                int b;

                if (def[0] == null) {
                    s = 0;
                } else {
                    s = def[0].length;
                }

                if (def[1] == null) {
                    b = 0;
                } else {
                    b = sprite.propValues.length;
                }

                int v = 0;

                for (int c = 0; c < s; c++, v++) {
                    sprite.props[def[0][c]] = (short) data[v];
                }

                for (int c = 0; c < b; c++, v++) {
                    sprite.propValues[c] = data[v];
                }

                // Custom values take what is left of data, capped at customValues.length.
                if (def[2] != null && sprite.customValues != null) {
                    int ve = data.length - s - b;
                    if (ve > sprite.customValues.length) {
                        ve = sprite.customValues.length;
                    }

                    for (int c = 0; c < ve; c++, v++) {
                        sprite.customValues[c] = data[v];
                    }
                }
            }
        }
    }

    /**
     * Renders the scene to the screen.
     *
     * @param g Graphics object.
     */
    public void render(Graphics g) {
        int x, y;
        int sx, sy, x2, y2, width2, height2;
        boolean test;
        int m, n;

        int ox;
        int oy;

        int count;
        ArrayList sprites;
        AnimatedSprite sp;
        AnimatedEntity ah;
        Particle item;

        // Shake screen.
        if (shakeCount > 0) {
            // Types 0 and 1 set the target to +amount or -amount by the parity of the remaining
            // count. Types 2 and 3 move it by the step each frame, with the other axis at a third
            // of the step.
            switch (shakeType) {
                case 0: {
                    if ((shakeCount & 1) == 0) {
                        TileMap.setTargetX((short) shakeAmount);
                    } else {
                        TileMap.setTargetX((short) -shakeAmount);
                    }
                    break;
                }
                case 1: {
                    if ((shakeCount & 1) == 0) {
                        TileMap.setTargetY((short) shakeAmount);
                    } else {
                        TileMap.setTargetY((short) -shakeAmount);
                    }
                    break;
                }
                case 2: {
                    if ((shakeCount & 1) == 0) {
                        TileMap.moveTargetX(shakeStep);
                        TileMap.moveTargetY(shakeStep / 3.0F);
                    } else {
                        TileMap.moveTargetX(-shakeStep);
                        TileMap.moveTargetY(-shakeStep / 3.0F);
                    }
                    break;
                }
                case 3: {
                    // Type 3 tests parity the opposite way from type 2, so for the same count it
                    // moves in the other direction.
                    if ((shakeCount & 1) == 1) {
                        TileMap.moveTargetX(shakeStep / 3.0F);
                        TileMap.moveTargetY(shakeStep);
                    } else {
                        TileMap.moveTargetX(-shakeStep / 3.0F);
                        TileMap.moveTargetY(-shakeStep);
                    }
                    break;
                }
            }

            // Each swing lasts shakeDuration + 1 rendered frames, since the tick counts from 0 up
            // to shakeDuration before the count drops.
            if (shakeTick < shakeDuration) {
                shakeTick++;
            } else {
                shakeCount--;

                shakeTick = 0;

                if (shakeType == 2 || shakeType == 3) {
                    // Diagonal shakes damp the amount after every second swing to (count * 10 + 5)
                    // percent. Example: amount 10 with 4 swings left becomes 10 * 45 / 100 = 4.5,
                    // and the step becomes 4.5 / shakeDuration.
                    if ((shakeCount % 2) == 0) {
                        shakeAmount *= ((shakeCount * 10) + 5);
                        shakeAmount /= 100f;

                        shakeStep = shakeAmount / shakeDuration;
                    }
                }
            }
        } else {
            TileMap.setTargetX((short) 0);
            TileMap.setTargetY((short) 0);
        }

        x = TileMap.getOffsetX() + TileMap.getTargetX();
        y = TileMap.getOffsetY() + TileMap.getTargetY();

        stage.getClipRect();

        // Draw background.
        test = stage.hasFlag(2);

        if (test == false) {
            // Each pass brackets its draws with writeKeyAndValue and writeCleared; the calls must
            // stay paired.
            renderPasses[0].writeKeyAndValue(g);

            stage.render(g, x, y);

            renderPasses[0].writeCleared(g);
        }

        sx = TileMap.getMarginX();
        sy = TileMap.getMarginY();
        // Margin bars, sx wide, go at the left and just after the map's pixel width.
        if (sx > 0) {
            g.setColor(-16777216);

            g.fillRect(0, 0, sx, TileMap.getViewHeight());
            g.fillRect(stage.getPixelWidth() + sx, 0, sx, TileMap.getViewHeight());
        }

        if (sy > 0) {
            g.setColor(-16777216);

            g.fillRect(0, 0, TileMap.getViewWidth(), sy);
            g.fillRect(0, stage.getPixelHeight() + sy, TileMap.getViewWidth(), sy);
        }

        // Origin passed to every draw call; the margin shift keeps drawing inside the bars.
        ox = x - TileMap.getMarginX();
        oy = y - TileMap.getMarginY();
        g.setClip(0, 0, TileMap.getViewWidth(), TileMap.getViewHeight());

        count = zOrder.size();
        // This local shadows the field and holds the particles; this.sprites below is the sprite
        // list.
        sprites = particleManager.getParticles();
        IndexPairCodec p1 = renderPasses[1];

        IndexPairCodec p2 = renderPasses[2];

        IndexPairCodec p3 = renderPasses[3];

        for (m = 0; m < count; m++) {
            n = ((Short) (zOrder.get(m))).shortValue();

            if (n < 0) {
                sp = stage.getSprites()[-n - 1];

                p1.writeKeyAndValue(g);

                sp.draw(g, ox, oy);

                p1.writeCleared(g);
            } else if (n < 10000) {
                ah = (AnimatedEntity) this.sprites.get(n);

                p2.writeKeyAndValue(g);

                ah.drawAt(g, ox, oy);

                p2.writeCleared(g);
            } else {
                n -= 10000;
                item = (Particle) sprites.get(n);

                p3.writeKeyAndValue(g);

                item.render(g, ox, oy);

                p3.writeCleared(g);
            }
        }

        // Drawn after all zOrder entries, the last added first.
        if (extraSprites != null) {
            for (m = extraSprites.size() - 1; m >= 0; m--) {
                ah = (AnimatedEntity) extraSprites.get(m);

                ah.drawEffects(g, ox, oy);
            }
        }

        if (DebugFlags.drawDebug) {
            stage.renderDebug(g, x, y);
        }

        // Without map flag 8, particles are drawn here in one pass; with it, rebuildDrawList
        // sorted them into zOrder. The margin is four tiles for tiles under 32 pixels and 64
        // otherwise: 8-pixel tiles give 32, and 32-pixel tiles give 64.
        if (!stage.hasFlag(8)) {
            if (stage.getTileWidth() < 32) {
                width2 = (stage.getTileWidth() << 2);
            } else {
                width2 = 64;
            }

            if (stage.getTileHeight() < 32) {
                height2 = (stage.getTileHeight() << 2);
            } else {
                height2 = 64;
            }

            x2 = ox - width2;
            y2 = oy - height2;
            // The area is the view plus a margin on each side: a 240-pixel view with margin 32
            // gives 304.
            width2 = TileMap.getViewWidth() + (width2 << 1);
            height2 = TileMap.getViewHeight() + (height2 << 1);
            p3.writeKeyAndValue(g);

            particleManager.renderAll(g, ox, oy, x2, y2, width2, height2);

            p3.writeCleared(g);
        }

        context.getTipPool().update(g, ox, oy);

        g.resetClip();
    }

    public final void setClipRect(Rect clip) {
        stage.setClipRect(clip);
    }

    /**
     * Sets the current tile map.
     *
     * @param tileMap Backgrounds.
     */
    public final void setStage(TileMap tileMap) {
        this.stage = tileMap;
    }

    /**
     * Loads the sprites of an animation file.
     *
     * @param animFile The animation file name.
     */
    @SneakyThrows
    public final void loadAnimation(String animFile) {
        InputStream is;
        DataInputStream dis;
        short x;
        short y;
        short b;
        int n;
        short[][] frames;
        int[][] values;
        short[] ids;
        AnimatedEntity ah;

        is = AppPaths.openResource(animFile);

        int i;
        short s;

        dis = new DataInputStream(is);

        // Stream layout, big-endian as DataInputStream reads it: a short sprite count, then for
        // each sprite a short frame length, that many shorts, a short value count, and that many
        // ints.
        x = dis.readShort();

        sprites = new ArrayList();
        drawOrder = new SpriteList(x);
        staticSprites = new AnimatedEntity[x];

        frames = new short[x][];
        values = new int[x][];

        for (n = 0; n < x; n++) {
            y = dis.readShort();
            frames[n] = new short[y];

            for (i = 0; i < y; i++) {
                frames[n][i] = dis.readShort();
            }

            b = dis.readShort();
            values[n] = new int[b];

            for (i = 0; i < b; i++) {
                values[n][i] = dis.readInt();
            }

            // The first short of a frame is passed to createActor.
            s = frames[n][0];

            // The first sharedPlayers.length sprites are shared. An empty slot gets a new actor
            // stored back into it, which must be a PlayerInventory. A filled slot is reused with
            // its combo cleared. setSharedSprites must have been called first.
            if (n < sharedPlayers.length) {
                if (sharedPlayers[n] == null) {
                    this.staticSprites[n] = this.context.createActor(s);

                    sharedPlayers[n] = (PlayerInventory) this.staticSprites[n];

                    currentPlayer = (PlayerInventory) this.staticSprites[0];
                } else {
                    this.staticSprites[n] = sharedPlayers[n];

                    sharedPlayers[n].clearCombo();
                }
            } else {
                this.staticSprites[n] = this.context.createActor(s);
            }

            this.staticSprites[n].setScene(this);
        }

        // The ids are gathered from every frame after the whole file is read, and their sprites
        // are loaded before initFromData runs.
        ids = this.collectDistinctIds(frames);
        this.context.getArchive().loadSpritesByIndex("animation/", ids);

        for (n = 0; n < staticSprites.length; n++) {
            ah = staticSprites[n];
            // Only actors not yet initialised have null props. Reused shared players keep their
            // state and are neither re-read nor registered by tag again.
            if (ah.props == null) {
                ah.initFromData(frames[n], values[n]);

                if (ah.checkFlag(32)) {
                    if (spritesByTag == null) {
                        spritesByTag = new IntSpriteMap();
                    }

                    spritesByTag.put(ah.props[24], ah);
                }
            }
            ah.ensureAnimation();
        }

        // Uses stage, so setStage must come before loadAnimation. Sized for all static and map
        // sprites; more entries just grow the list.
        zOrder = new ArrayList(this.staticSprites.length + stage.getSprites().length);

        dis.close();
        // Static sprites enter sprites in file order, so sprites index n is staticSprites[n].
        // countById, findById and the detached checks rely on this.
        for (AnimatedEntity locked : staticSprites) {
            locked.registerSelfIfActive();
            sprites.add(locked);
        }
    }

    public final void updateLayerFlags(short passMask, int keyIndex) {
        // Bit x (0..3) of passMask sets that pass's key index, and bit x + 4 chooses value index
        // 0, otherwise -1. Example: mask 0x12 sets the key of pass 1, gives pass 0 value 0, and
        // all other passes -1. Passes without their key bit keep their old key.
        for (int x = 0; x < 4; x++) {
            if (MathUtil.hasFlag(passMask, 1 << x)) {
                renderPasses[x].setKeyIndex(keyIndex);
            }

            renderPasses[x].setValueIndex(MathUtil.hasFlag(passMask, 1 << (x + 4)) ? 0 : -1);
        }
    }

    /**
     * Updates the gravity settings that will be used for collision detection.
     *
     * @param enabled   Apply gravity?
     * @param percent   Gravity in percent.
     * @param direction Direction of the fall.
     * @param fallMode  Level passed on to the collision checks.
     */
    public final void setGravity(boolean enabled, short percent, byte direction, byte fallMode) {
        gravityEnabled = enabled;
        gravityDirection = direction;
        // Stored as a factor: 150 percent gives 1.5.
        gravity = percent / 100f;

        this.fallMode = fallMode;
    }

    /**
     * Sets up the animation scene layers, or sets them to none (set to null).
     *
     * @param layers Layers to set.
     */
    public final void setLayers(RuleList[] layers) {
        this.layers = layers;
    }

    /**
     * Is there a sprite at the specified tile position?
     *
     * @param x X tile.
     * @param y Y tile.
     * @return Yes or no.
     */
    public final boolean hasSpriteAt(int x, int y) {
        short spacingY;
        short spacingX;
        short px;
        short py;
        int start;

        spacingX = stage.getTileWidth();
        spacingY = stage.getTileHeight();

        // Tile to pixel: 16-pixel tiles turn tile (3, 2) into the 16 x 16 rect at (48, 32). Every
        // sprite is tested, active or not.
        px = (short) (x * spacingX);
        py = (short) (y * spacingY);

        start = this.sprites.size();
        while (--start > -1) {
            AnimatedEntity base = (AnimatedEntity) this.sprites.get(start);

            if (base != null && base.overlapsRect(px, py, spacingX, spacingY) == true) {
                return true;
            }
        }

        return false;
    }

    /**
     * Gets the sprite at the specified index.
     *
     * @param i Index to get.
     * @return Sprite; null if no sprites are loaded.
     */
    public final AnimatedEntity getSprite(int i) {
        if (sprites != null) {
            return (AnimatedEntity) sprites.get(i);
        } else {
            return null;
        }
    }

    /**
     * Scrolls the stage.
     *
     * @param distX X scroll value.
     * @param distY Y scroll value.
     */
    public final void scrollTo(int distX, int distY) {
        int x;
        AnimatedEntity ah;

        stage.updateScroll(distX, distY);
        // Map flag 1 keeps sprites still; otherwise active sprites without flag 8192 follow the
        // screen.
        if (stage.hasFlag(1) == false) {
            for (x = 0; x < activeCount; x++) {
                ah = (AnimatedEntity) drawOrder.get(x);

                if (ah.checkFlag(8192) == false) {
                    ah.scrollWithScreen();
                }
            }
        }

    }

    /**
     * Marks an AnimatedEntity as detached.
     *
     * @param ah Sprite to mark.
     */
    public final void markDetached(AnimatedEntity ah) {
        // Static sprites never change here; only indices at or past the static count do.
        if (ah.props[1] >= staticSprites.length) {
            ah.setActive(true);
        }
    }

    /**
     * Counts the loaded sprites with the specified ID.
     *
     * @param id ID.
     * @return Count.
     */
    public final int countById(int id) {
        int i;
        int count;
        AnimatedEntity ah;

        count = 0;
        // Only static sprites are counted; detached clones are not.
        for (i = 0; i < staticSprites.length; i++) {
            ah = (AnimatedEntity) sprites.get(i);
            if (ah.props[10] == id) {
                count++;
            }
        }

        return count;
    }

    /**
     * Is the sprite detached?
     *
     * @param ah Sprite.
     * @return Yes or no.
     */
    public final boolean isDetached(AnimatedEntity ah) {
        return ah.props[1] >= staticSprites.length;
    }

    /**
     * Finds the first loaded sprite that has the specified ID.
     *
     * @param id ID.
     * @return Sprite. Null if not found.
     */
    public final AnimatedEntity findById(int id) {
        for (int x = 0; x < staticSprites.length; x++) {
            AnimatedEntity result = (AnimatedEntity) sprites.get(x);
            if (result.props[10] == id) {
                return result;
            }
        }

        return null;
    }

    /**
     * Gets the stage's horizontal spacing.
     *
     * @return Spacing.
     */
    public final short getTileWidth() {
        return stage.getSpacingX();
    }

    /**
     * Adds a sprite to display.
     *
     * @param ah The visual sprite.
     */
    public final void addExtra(AnimatedEntity ah) {
        if (extraSprites == null) {
            extraSprites = new ArrayList();
        }

        extraSprites.add(ah);
    }

    /**
     * Gets the stage's vertical spacing.
     *
     * @return Spacing.
     */
    public final short getTileHeight() {
        return stage.getSpacingY();
    }

    /**
     * Resets a sprite's action flags and rebuilds the lists.
     *
     * @param i Sprite index.
     */
    public final void refreshSprite(int i) {
        ((AnimatedEntity) sprites.get(i)).resetActionFlags();
        if (rebuildActiveList() == true) {
            rebuildDrawList();
        }
    }

    /**
     * Removes a visible sprite from the map.
     *
     * @param ah The visual sprite.
     */
    public final void removeExtra(AnimatedEntity ah) {
        if (extraSprites != null) {
            extraSprites.remove(ah);
        }
    }

    /**
     * Rebuilds the draw list from the visible map sprites, sprites and particles,
     * sorted by depth and position. Also updates the stage's occupation flags.
     */
    public final void rebuildDrawList() {
        int i;
        int x;
        int y;
        int oX;
        int oY;
        int width;
        int height;
        int x2;
        int y2;
        int width2;
        int height2;
        short spriteX;
        short spriteY;
        short depth;

        ArrayList temp;
        AnimatedSprite[] spriteList;
        AnimatedSprite sprite;
        AnimatedEntity ah;
        Particle item;

        short[] spriteArray;

        zOrder.clear();

        // View rectangle in world pixels, including the shake offset and the margins.
        x = TileMap.getOffsetX() + TileMap.getTargetX() - TileMap.getMarginX();
        y = TileMap.getOffsetY() + TileMap.getTargetY() - TileMap.getMarginY();
        oX = TileMap.getViewWidth();
        oY = TileMap.getViewHeight();

        spriteList = stage.getSprites();

        Rect[] tr = stage.getTileRects();

        if (tr != null) {
            frameCounter++;

            short[][] spFrames = stage.getFrameTable();

            for (height = 0; height < tr.length; height++) {
                // With tile rects, only map sprites listed for areas meeting the view are tested;
                // otherwise every map sprite is.
                if (tr[height].intersects(x, y, oX, oY)) {
                    spriteArray = spFrames[height];

                    for (width = spriteArray.length - 1; width >= 0; width--) {
                        i = spriteArray[width];

                        sprite = spriteList[i];
                        // A sprite can be listed in several areas; handle it once per rebuild.
                        if (sprite.index == frameCounter) {
                            continue;
                        }

                        sprite.index = frameCounter;

                        if (sprite.overlaps(x, y, oX, oY)) {
                            // Map sprite i gets id -i - 1, so sprite 0 maps to -1 and never
                            // clashes with sprite id 0.
                            this.sortBySpatialOrder(sprite.getX(), sprite.getY(), sprite.getDepth(),
                                    (short) (-i - 1));
                        }
                    }
                }
            }
        } else {
            for (width = spriteList.length - 1; width >= 0; width--) {
                sprite = spriteList[width];

                if (sprite.overlaps(x, y, oX, oY)) {
                    this.sortBySpatialOrder(sprite.getX(), sprite.getY(), sprite.getDepth(), (short) (-width - 1));
                }
            }
        }

        // The sprites only.
        i = activeCount - 1;
        while (i >= 0) {
            ah = (AnimatedEntity) drawOrder.get(i);

            spriteX = ah.getX();
            spriteY = ah.getY();

            // Sprites without flag 16, and every FixedActor, only clear their occupation flag and
            // are not drawn.
            if (!ah.checkFlag(16) || ah instanceof FixedActor) {
                stage.setFlag(spriteX, spriteY, (byte) 0);
            } else {
                // Sprites outside the map's pixel area are neither drawn nor marked.
                if (spriteX < 0 || spriteY < 0 || spriteX >= stage.getPixelWidth() || spriteY >= stage.getPixelHeight()) {
                    i--;
                    continue;
                }

                depth = ah.getType();

                this.sortBySpatialOrder(spriteX, spriteY, depth, ah.props[1]);
                // Flag-1 sprites mark 1 when their type is below 100 and not 0 or 99, otherwise 0;
                // other sprites mark 2.
                if (ah.checkFlag(1)) {
                    if (depth != 0 && depth != 99 && depth < 100) {
                        width = 1;
                    } else {
                        width = 0;
                    }

                    stage.setFlag(spriteX, spriteY, (byte) width);
                } else {
                    stage.setFlag(spriteX, spriteY, (byte) 2);
                }
            }

            i--;
        }

        if (stage.hasFlag(8)) {
            if (stage.getTileWidth() < 32) {
                width2 = (stage.getTileWidth() << 2);
            } else {
                width2 = 64;
            }

            if (stage.getTileHeight() < 32) {
                height2 = (stage.getTileHeight() << 2);
            } else {
                height2 = 64;
            }

            x2 = TileMap.getOffsetX() + TileMap.getTargetX() - TileMap.getMarginX() - width2;
            y2 = TileMap.getOffsetY() + TileMap.getTargetY() - TileMap.getMarginY() - height2;
            width2 = TileMap.getViewWidth() + (width2 << 1);
            height2 = TileMap.getViewHeight() + (height2 << 1);
            temp = this.particleManager.getParticles();

            for (i = temp.size() - 1; i >= 0; i--) {
                item = (Particle) temp.get(i);

                if (item.isActive() && item.contains(x2, y2, width2, height2)) {
                    // Particle ids are index + 10000 stored as a short, so indices above 22767 do
                    // not fit.
                    this.sortBySpatialOrder(item.getX(), item.getY(), (short) item.getMode(), (short) (i + 10000));
                }
            }
        }
    }

    /**
     * Sets the sprite that the camera will follow.
     *
     * @param i Sprites index.
     */
    public final void setFocus(int i) {
        // Moves the camera at once, unlike setFocusSprite.
        focusSprite = (AnimatedEntity) sprites.get(i);
        this.centerOnFocus();
    }

    /**
     * Reads the camera offsets; the values are not used.
     */
    public final void refreshCamera() {
        TileMap.getOffsetX();
        TileMap.getOffsetY();
    }

    /**
     * Sets the sprite that the camera will follow, without moving the camera.
     *
     * @param sprite Sprite to follow.
     */
    public final void setFocusSprite(AnimatedEntity sprite) {
        this.focusSprite = sprite;
    }

    public final ArrayList getSprites() {
        return sprites;
    }

    /**
     * Gets the sprites loaded from the animation file.
     *
     * @return Null if no animation has been loaded.
     */
    public final AnimatedEntity[] getStaticSprites() {
        return staticSprites;
    }

    public final SpriteList getSpriteList() {
        return drawOrder;
    }

    public final int getActiveCount() {
        return activeCount;
    }

    /**
     * Centers the camera on the focused sprite.
     */
    public final void centerOnFocus() {
        short baseY;
        short camX;

        baseY = 0;
        if (focusSprite != null) {
            Rect tm = stage.getClipRect();
            if (tm != null) {
                // The target is the sprite position minus the clip size: a sprite at (200, 150)
                // with a 120 x 80 clip scrolls to (80, 70). Without a clip the position is used as
                // is.
                camX = (short) tm.width;
                baseY = (short) tm.height;
            } else {
                camX = 0;
            }

            this.scrollTo((short) (focusSprite.getX() - camX), (short) (focusSprite.getY() - baseY));
        }
    }

    public final Rect getClipRect() {
        return stage.getClipRect();
    }

    /**
     * Gets the sprite that the camera follows.
     *
     * @return Null if none has been set.
     */
    public final AnimatedEntity getFocusSprite() {
        return focusSprite;
    }

    /**
     * Redraws the current frame of the flagged sprites that are not fixed actors.
     */
    public final void tickSprites() {
        for (AnimatedEntity chunk : (ArrayList<AnimatedEntity>) sprites) {
            if (chunk != null && !(chunk instanceof FixedActor)) {
                if (chunk.checkFlag(8) && chunk.checkFlag(16) && !chunk.matchesStateFlag(0x20)) {
                    chunk.updateAnimation();
                }
            }
        }
    }

    /**
     * Releases everything this scene holds.
     */
    @Override
    public final void freeResources() {
        if (spritesByTag != null) {
            spritesByTag.clear();

            spritesByTag = null;
        }

        if (stage != null) {
            stage.freeResources();
            stage = null;
        }

        int x;
        AnimatedEntity ah;

        if (layers != null) {
            for (x = 0; x < layers.length; x++) {
                if (layers[x] != null) {
                    layers[x].freeResources();
                    layers[x] = null;
                }
            }

            layers = null;
        }

        if (sprites != null) {
            x = sprites.size();
            // The first sharedPlayers.length sprites outlive the scene and are not freed.
            // sharedPlayers must be set.
            if (x >= sharedPlayers.length) {
                for (int index = sharedPlayers.length; index < x; index++) {
                    ah = (AnimatedEntity) sprites.get(index);
                    if (ah != null) {
                        ah.freeResources();
                    }
                }
            }

            sprites.clear();
            sprites = null;
        }

        staticSprites = null;

        if (drawOrder != null) {
            drawOrder.clear();
            drawOrder = null;
        }

        if (extraSprites != null) {
            extraSprites.clear();
            extraSprites = null;
        }

        if (zOrder != null) {
            zOrder.clear();
            zOrder = null;
        }
        resumeIndex = -1;

        if (particleManager != null) {
            particleManager.resetAll();
            particleManager = null;
        }
        particleList = null;

        if (renderPasses != null) {
            for (x = 0; x < 4; x++) {
                renderPasses[x] = null;
            }
            renderPasses = null;
        }

        ScriptSystem.getInstance().getGameDataAddin().releaseLoadedResources();
    }

    /**
     * Rebuilds the list of active sprites.
     *
     * @return False if no sprites are loaded.
     */
    public final boolean rebuildActiveList() {
        int x;
        int y;
        int lY;
        int length;

        // Rebuilds drawOrder[0..activeCount) in place: sprites with flag 33554432 first, then the
        // others, then those with flag 134217728, each group in sprites order. length counts the
        // front entries and lY the back entries. Example: sprites A (plain), B (back), C (front),
        // D (plain) give C, A, D, B.
        activeCount = 0;
        if (sprites != null) {
            // Sprites with flag 33554432 go to the front, those with 134217728 to the back.
            length = 0;
            lY = 0;

            for (AnimatedEntity ah : (ArrayList<AnimatedEntity>) sprites) {
                // Active means flag 8 and either flag 4 or being in the viewport.
                if (ah != null && ah.checkFlag(8) && (ah.checkFlag(4) || ah.isInViewport() == true)) {
                    y = activeCount;

                    // While drawOrder is no longer than the active count, it grows by list
                    // insertion; otherwise entries are moved inside the backing array and
                    // overwritten. Entries past activeCount are left in place and are stale, so
                    // only the first activeCount may be read.
                    if (y >= drawOrder.size()) {
                        if (ah.checkFlag(33554432)) {
                            drawOrder.add(length, ah);
                            length++;
                        } else {
                            if (ah.checkFlag(134217728)) {
                                lY++;
                                drawOrder.add(ah);
                            } else {
                                drawOrder.add(y - lY, ah);
                            }
                        }
                    } else {
                        if (ah.checkFlag(33554432)) {
                            Object[] array = drawOrder.getBackingArray();
                            // Shifts every non-front entry, plain and back, one place right to
                            // open slot length; slot y exists because y is below the list size.
                            System.arraycopy(array, length, array, length + 1, y - length);
                            drawOrder.set(length, ah);

                            length++;
                        } else {
                            if (ah.checkFlag(134217728)) {
                                drawOrder.set(y, ah);
                                lY++;
                            } else {
                                x = y - lY;
                                if (lY > 0) {
                                    Object[] array = drawOrder.getBackingArray();
                                    // Shifts the back block one place right so the new plain entry
                                    // lands just before it.
                                    System.arraycopy(array, x, array, x + 1, lY);
                                }
                                drawOrder.set(x, ah);
                            }
                        }
                    }
                    activeCount++;
                }
            }
            return true;

        } else {
            return false;
        }
    }

    /**
     * Passes this scene to the particle manager.
     */
    public final void attachParticles() {
        particleManager.attachTo(this);
    }

    public final void updateFrame() {
        ScriptSystem scriptSystem;
        int i;
        boolean alongZ;
        AnimatedEntity ah;

        if (rebuildActiveList() == true) {
            scriptSystem = ScriptSystem.getInstance();

            i = 0;
            alongZ = context.getMode() == 1;

            // Continue with the sprite where the previous call stopped.
            if (resumeIndex >= 0) {
                i = resumeIndex;
            }

            for (; i < activeCount; i++) {
                ah = (AnimatedEntity) drawOrder.get(i);

                // Reads as (stack above 0 and no flag 524288) or flag 32768, since && binds
                // tighter than ||. Such sprites replay their frame instead of moving.
                if (ah.getStackCount() > 0 && !ah.checkFlag(524288) || ah.checkFlag(32768)) {
                    ah.processCurrentFrame();
                    ah.decayStack();
                } else {
                    ah.resetHitState();
                    if (gravityEnabled && ah instanceof FixedActor == false && !ah.checkFlag(2)) {
                        ah.update(stage, gravity, gravityDirection, fallMode, alongZ);
                    }

                    ah.updateAnimation();
                    ah.updateLogic();

                    // Outside the initial scene, only one sprite gets a full update per call. The
                    // next call starts again at this same index, which may name a different sprite
                    // after rebuildActiveList.
                    if (scriptSystem.isInitialScene() == false) {
                        resumeIndex = i;
                        break;
                    }
                }
            }

            // Also reached when resumeIndex is not below the new activeCount; the loop then does
            // nothing, and the next call starts from 0.
            if (i >= activeCount) {
                resumeIndex = -1;
            }

            // the component actions of the actors run once per frame
            context.getComponentLoader().update();
            attachParticles();
            centerOnFocus();
            refreshCamera();
            rebuildDrawList();
        }
    }

    public final void resetAnimations() {
        for (int x = 0; x < activeCount; x++) {
            ((AnimatedEntity) drawOrder.get(x)).processCurrentFrame();
        }
    }

    public final TileMap getStage() {
        return stage;
    }

    public final RuleList[] getLayers() {
        return layers;
    }

    public final void applyAttributes() {
        int n;
        AnimatedEntity ah;

        byte[][] info;
        int customCount;
        int propCount;
        int valueCount;

        int[] values;
        int pos;
        int s;

        if (sprites != null) {
            // Only sprites with flag 32 and frame data are recorded, keyed by props[24], the same
            // key loadAnimation uses in spritesByTag. Example: two listed props, three propValues
            // and one custom value give six values. If info[2] is set, customValues must be
            // non-null.
            for (n = sprites.size() - 1; n >= 0; n--) {
                ah = (AnimatedEntity) sprites.get(n);

                if (ah != null && ah.checkFlag(32)) {
                    info = ah.getFrameData();
                    if (info != null) {
                        if (info[0] == null) {
                            propCount = 0;
                        } else {
                            propCount = info[0].length;
                        }

                        if (info[1] == null) {
                            valueCount = 0;
                        } else {
                            valueCount = ah.propValues.length;
                        }

                        if (info[2] == null) {
                            customCount = 0;
                        } else {
                            customCount = ah.customValues.length;
                        }

                        values = new int[propCount + valueCount + customCount];
                        pos = 0;
                        if (info[0] != null) {
                            for (s = 0; s < propCount; s++, pos++) {
                                values[pos] = ah.props[info[0][s]];
                            }
                        }

                        if (info[1] != null) {
                            for (s = 0; s < valueCount; s++, pos++) {
                                values[pos] = ah.propValues[s];
                            }
                        }

                        if (info[2] != null) {
                            for (s = 0; s < customCount; s++, pos++) {
                                values[pos] = ah.customValues[s];
                            }
                        }

                        recorder.putRecord(ah.props[24], values);
                    }
                }
            }
        }
    }

    public final void clearFlags() {
        if (sprites != null) {
            for (AnimatedEntity element : (ArrayList<AnimatedEntity>) sprites) {
                if (element != null) {
                    // Flag 32768 sends a sprite down the replay path in updateFrame.
                    element.clearFlag(32768);
                }
            }
        }
    }

    public final boolean isNotShaking() {
        return shakeCount == 0;
    }

}
