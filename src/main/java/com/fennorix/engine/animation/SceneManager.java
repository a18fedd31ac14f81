/*
 * Loads the scene table from scene/scene.bin when attached to the engine: a header of bag
 * capacities, a start value and a mode, then per-animation actor type, flag and frame tables. It
 * also collects sibling loaders delivered through receive, and turns the SpriteBank into the
 * animation.bin archive it publishes. Scene entry and switching go through a SceneRecorder built
 * around this manager, and most scene queries read that recorder's current scene, returning a
 * sentinel when there is none. Actors are created by an ActorFactory that must be set first, and
 * dispose drops the held references, so nothing should be called afterwards.
 */
package com.fennorix.engine.animation;

import com.fennorix.engine.core.ResourceLoader;
import com.fennorix.engine.actor.ActorFactory;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.actor.InventoryManager;
import com.fennorix.engine.actor.PlayerInventory;
import com.fennorix.engine.data.SpriteArchive;
import com.fennorix.engine.data.SpriteBank;
import com.fennorix.engine.frame.ParticleManager;
import com.fennorix.engine.particle.ParticleEffectManager;
import com.fennorix.engine.path.PathManager;
import com.fennorix.engine.script.ScriptRunner;
import com.fennorix.engine.addin.component.ComponentLoader;
import com.fennorix.engine.core.action.ActionSet;
import com.fennorix.engine.sprite.TileMapLoader;
import com.fennorix.engine.load.GameLoadHandler;
import com.fennorix.engine.scene.GameEngine;
import com.fennorix.platform.io.AppPaths;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * 场景管理器<br>
 * 该场景管理器提供的功能有：<hr>
 * <p>1.从scene/scene.bin加载场景数据</p>
 * <p>2.加载animation/animation.bin动画资源</p>
 * <p>3.关联常用系统资源(如{@linkplain  ScriptRunner},{@linkplain  TileMapLoader},
 * {@linkplain  PathManager},{@linkplain  ParticleManager},{@linkplain  SpriteBank},
 * {@linkplain  ComponentLoader},{@linkplain  ParticleEffectManager})</p>
 */
public final class SceneManager extends ResourceLoader {

    /**
     * Created in the constructor with this manager. It holds the current scene and scene id, and
     * loadScene, switchScene, clearScene and the scene queries all delegate to it.
     */
    private SceneRecorder sceneRecorder;
    /**
     * 提示文字池
     */
    private RecordBuffer tipPool;
    /**
     * 角色工厂
     */
    private ActorFactory actorFactory;
    /**
     * 每个场景的帧数据
     */
    private short[][][] actorFrames;
    /**
     * 每个场景的类型数据
     */
    private short[][] actorTypes;

    /**
     * Header value read from scene.bin and handed out unchanged by getStartSceneId.
     */
    private short mapFlags;

    private byte mode;

    private byte sceneVersion;

    private short sceneWidth;

    private short sceneHeight;

    private short sceneDepth;

    private ComponentLoader componentLoader;

    private SpriteArchive animation;

    private SpriteBank spriteBank;

    private TileMapLoader tileMapLoader;

    private PathManager pathManager;

    private ParticleManager particleManager;

    private ParticleEffectManager particleEffectManager;

    private ScriptRunner scriptRunner;

    /**
     * Bag sizes read from the scene.bin header; applyBagCapacities pushes them into the
     * InventoryManager singleton.
     */
    private int goodsCapacity;

    private int equipmentCapacity;
    /**
     * 不加载的角色ID
     */
    private short[] skippedActorIds;

    /**
     * Only the recorder and tip pool exist after construction; the actor tables stay null until
     * attach reads scene.bin.
     */
    public SceneManager() {
        this.sceneRecorder = new SceneRecorder(this);
        this.tipPool = new RecordBuffer();
    }

    /**
     * 加载角色数据
     *
     * @param input main_stream
     */
    private void readActorData(DataInputStream input) throws IOException {
        // Reads one table per animation: a short entry count, then for each entry a short type, a
        // byte flag, a byte frame count and that many short frames, so the three arrays share
        // [animation][entry] indexing. For example, 1 animation with 1 entry holding 5, 0, 2, 10,
        // 11 gives type 5, flag 0 and frames {10, 11}.
        short size = input.readShort();
        this.actorFrames = new short[size][][];
        this.actorTypes = new short[size][];
        this.actorFlags = new byte[size][];
        for (int i = 0; i < size; i++) {
            short dataSize = input.readShort();
            this.actorFrames[i] = new short[dataSize][];
            this.actorTypes[i] = new short[dataSize];
            this.actorFlags[i] = new byte[dataSize];
            for (int j = 0; j < dataSize; j++) {
                this.actorTypes[i][j] = input.readShort();
                this.actorFlags[i][j] = input.readByte();
                // The frame count is a signed byte, so one entry holds at most 127 frames; a value
                // read as negative makes the allocation below throw NegativeArraySizeException,
                // which attach wraps.
                byte frameSize = input.readByte();
                this.actorFrames[i][j] = new short[frameSize];
                for (int k = 0; k < frameSize; k++) {
                    this.actorFrames[i][j][k] = input.readShort();
                }
            }
        }
    }

    /**
     * 加载场景
     *
     * @param id   场景ID
     * @param progress 加载进度
     * @param startPercent  起始进度
     * @return 场景
     */
    public final AnimationScene loadScene(int id, GameLoadHandler progress, float startPercent) {
        // 清空提示文字池
        this.tipPool.releaseAll();
        // 进入场景
        AnimationScene scene = this.sceneRecorder.enterScene(id, progress, startPercent);
        // 清除不加载的角色ID
        this.skippedActorIds = null;
        // The skip list is cleared only after enterScene returns, so ids given to
        // setDonotLoadActorIDs cover exactly the next scene entry and must be set again for later
        // loads.
        return scene;
    }

    /**
     * 切换场景
     *
     * @param id 场景标记
     */
    public final void switchScene(int id) {
        // Only records the target id in the recorder; no scene data is read here.
        this.sceneRecorder.setSceneId(id);
    }

    public final void setActorFactory(ActorFactory actorFactory) {
        this.actorFactory = actorFactory;
    }

    @Override
    public final void attach(GameEngine engine) {
        DataInputStream input;
        // Values are read in the exact order of the file layout: size byte, two int capacities, a
        // short, two bytes, three shorts, then the actor tables. Reordering any read shifts every
        // later value.
        try (InputStream stream = AppPaths.openStream("scene/scene.bin")) {
            input = new DataInputStream(stream);
            // 共享数组长度
            short size = input.readByte();
            this.goodsCapacity = input.readInt();
            this.equipmentCapacity = input.readInt();
            this.mapFlags = input.readShort();
            this.mode = input.readByte();

            this.sceneVersion = input.readByte();
            this.sceneWidth = input.readShort();
            this.sceneHeight = input.readShort();
            this.sceneDepth = input.readShort();

            // 读取角色数据
            readActorData(input);
            AnimationScene.setSharedSprites(new PlayerInventory[size]);
            input.close();
        } catch (Exception e) {
            // Any read failure, including an EOFException from a truncated file, surfaces as a
            // RuntimeException naming the file, so publish below runs only after a complete load.
            throw new RuntimeException("scene/scene.bin" + " load failed!", e);
        }
        super.publish(this);
    }

    /**
     * Linear scan of the skip list; with no list set every id is loadable, and duplicates in the
     * list change nothing.
     */
    public final boolean isLoadable(short anim) {
        if (this.skippedActorIds != null) {
            for (short id : skippedActorIds)
                if (id == anim) {
                    return false;
                }
        }
        return true;
    }

    @Override
    public final void receive(Object obj) {
        // The checks run in order, so an object matching several types is stored only under the
        // first match, and objects of other types are ignored.
        if ((obj instanceof ComponentLoader)) {
            this.componentLoader = ((ComponentLoader) obj);
        } else if ((obj instanceof TileMapLoader)) {
            this.tileMapLoader = ((TileMapLoader) obj);
        } else if ((obj instanceof PathManager)) {
            this.pathManager = ((PathManager) obj);
        } else if ((obj instanceof ScriptRunner)) {
            this.scriptRunner = ((ScriptRunner) obj);
        } else if ((obj instanceof ParticleManager)) {
            this.particleManager = ((ParticleManager) obj);
        } else if ((obj instanceof ParticleEffectManager)) {
            this.particleEffectManager = ((ParticleEffectManager) obj);
        } else if ((obj instanceof SpriteBank)) {
            // Receiving the SpriteBank is what triggers loading animation.bin; the archive is then
            // published, and getArchive stays null until a SpriteBank arrives.
            this.spriteBank = ((SpriteBank) obj);
            // 加载动画资源
            animation = this.spriteBank
                    .createSprite("animation/animation.bin");
            super.publish(animation);
        }
    }

    public final void applyBagCapacities() {
        InventoryManager.getInstance()
                .setGoodsCapacity(this.goodsCapacity);
        InventoryManager.getInstance()
                .setEquipmentCapacity(this.equipmentCapacity);
    }

    /**
     * Indexed by animation id; an id beyond the count read from scene.bin throws
     * ArrayIndexOutOfBoundsException, and a call before attach fails on the null table. The same
     * holds for getActorTypes and getActorFlags.
     */
    public final short[][] getActorFrames(int animationId) {
        return this.actorFrames[animationId];
    }

    public final void clearScene() {
        // The capacities applied after the reset are the header values kept since attach, so bag
        // sizes changed during play do not carry over.
        this.sceneRecorder.reset();
        // a new game starts with the bag capacities of scene.bin
        applyBagCapacities();
    }

    public final short[] getActorTypes(int animationId) {
        return this.actorTypes[animationId];
    }

    /**
     * Forwards the ids as one array; a call with no arguments passes a zero-length array.
     */
    public final void clearSaveInfo(int... id) {
        this.sceneRecorder.removeRecords(id);
    }

    public final SceneRecorder getSceneRecorder() {
        return this.sceneRecorder;
    }

    /**
     * Per animation, one flag byte per entry, filled alongside actorTypes in readActorData.
     */
    private byte[][] actorFlags;

    public final byte[] getActorFlags(int animationId) {
        return this.actorFlags[animationId];
    }

    /**
     * setActorFactory must be called first; the factory receives this manager together with the
     * id.
     */
    public final AnimatedEntity createActor(int id) {
        if (this.actorFactory == null) {
            throw new NullPointerException("error: 未设置ActorFactory!");
        }
        return this.actorFactory.create(this, id);
    }

    public final SpriteArchive getArchive() {
        return this.animation;
    }

    public final RecordBuffer getTipPool() {
        return this.tipPool;
    }

    /**
     * Returns the mapFlags header value from scene.bin.
     */
    public final short getStartSceneId() {
        return this.mapFlags;
    }

    public final byte getMode() {
        return this.mode;
    }

    /**
     * Each scene query reads the recorder's current scene. With none loaded, getActor and
     * getSceneActor return null, getActorCount, getMapWidth and getMapHeight return -1, and
     * getSceneActorCount returns 0.
     */
    public final AnimatedEntity getActor(int id) {
        AnimationScene scene = this.sceneRecorder.getScene();
        return scene != null ? scene.findById(id)
                : null;
    }

    public final int getActorCount(int id) {
        AnimationScene scene = this.sceneRecorder.getScene();
        return scene != null ? scene.countById(id)
                : -1;
    }

    public final int getCurSceneId() {
        return this.sceneRecorder.getSceneId();
    }

    public final int getMapHeight() {
        AnimationScene scene = this.sceneRecorder.getScene();
        return scene != null ? scene.getStage()
                .getPixelHeight()
                : -1;
    }

    public final int getMapWidth() {
        AnimationScene scene = this.sceneRecorder.getScene();
        return scene != null ? scene.getStage()
                .getPixelWidth()
                : -1;
    }

    public final AnimatedEntity getSceneActor(int uId) {
        AnimationScene scene = this.sceneRecorder.getScene();
        return scene != null ? scene.getSprite(uId)
                : null;
    }

    public final int getSceneActorCount() {
        AnimationScene scene = this.sceneRecorder.getScene();
        return scene != null ? scene.getSprites()
                .size()
                : 0;
    }

    public final TileMapLoader getTileMapLoader() {
        return this.tileMapLoader;
    }

    public final PathManager getPathManager() {
        return this.pathManager;
    }

    public final ParticleManager getParticleManager() {
        return this.particleManager;
    }

    public final ComponentLoader getComponentLoader() {
        return this.componentLoader;
    }

    /**
     * 每个动画的组件动作集(由组件系统加载)
     */
    public final Map<Short, ActionSet> getActionSets() {
        // Delegates to the component loader, so it throws NullPointerException until a
        // ComponentLoader has arrived through receive.
        return this.componentLoader.getActionSets();
    }

    public final ScriptRunner getScriptRunner() {
        return this.scriptRunner;
    }

    @Override
    public final void dispose() {
        // Mostly drops references; the recorder and tip pool also free their resources before
        // being nulled, so any later call that reaches them throws NullPointerException.
        this.componentLoader = null;
        this.tileMapLoader = null;
        this.pathManager = null;
        this.scriptRunner = null;
        this.particleManager = null;
        this.particleEffectManager = null;
        this.actorFrames = null;
        this.actorTypes = null;

        this.actorFlags = null;
        this.actorFactory = null;

        this.sceneRecorder.freeResources();
        this.sceneRecorder = null;

        this.skippedActorIds = null;

        this.tipPool.freeResources();
        this.tipPool = null;
    }

    public final void setCurHero(int id) {
        // Requires a current scene; with none loaded this dereferences null.
        this.sceneRecorder.getScene()
                .setCurrent(id);
    }

    public final void setDonotLoadActorIDs(short... ids) {
        // Stores the caller's array itself, so changes to it before the next loadScene are seen by
        // isLoadable.
        this.skippedActorIds = ids;
    }
}
