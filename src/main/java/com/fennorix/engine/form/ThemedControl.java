/*
 * Implements a form control whose look comes from seven theme slots of sprite data, picked by a
 * small state number, and which binds script handler names to control events. Each handler name is
 * resolved through the UiManager singleton once per control and kept in a per-instance cache,
 * which the remove methods read to find the object to unregister. Enable, check and touch changes
 * go through setThemeState, which restarts the primary sprite layer and fires a state-change event
 * when the new slot holds a different theme. Painting draws slot 6 through the secondary layer,
 * then the current state's slot through the primary layer, both around centerX/centerY.
 * readThemeData builds a control from a stream: properties first, then slot data and flags, then
 * child controls.
 */
package com.fennorix.engine.form;

import com.fennorix.engine.data.FrameSequence;
import com.fennorix.engine.data.SpriteArchive;
import com.fennorix.engine.data.SpriteFrame;
import com.fennorix.engine.data.SpritePlayer;
import com.fennorix.engine.data.ArchiveHolder;
import com.fennorix.engine.data.SpriteSource;
import com.fennorix.engine.particle.ParticleBatch;
import com.fennorix.engine.scene.ScriptSystem;
import com.fennorix.engine.util.CompareHelper;
import com.fennorix.core.effect.particle.Camera;
import com.fennorix.core.effect.particle.EffectCallback;
import com.fennorix.core.effect.particle.ParticleEffect;
import com.fennorix.core.graphics.Graphics;
import com.fennorix.ui.action.AnimatedDrawable;
import com.fennorix.ui.action.Control;
import com.fennorix.ui.action.EventCallback;
import com.fennorix.ui.action.FrameCallback;
import com.fennorix.ui.action.MouseEvent;
import com.fennorix.ui.action.MouseEventListener;
import com.fennorix.ui.action.NotificationCallback;
import com.fennorix.ui.action.RenderContext;
import com.fennorix.ui.action.CommandCallback;
import com.fennorix.ui.action.RenderContextCallback;
import com.fennorix.ui.event.Callback;
import com.fennorix.base.geom.shape.Rect;

import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class ThemedControl extends Control implements Camera {
    /**
     * Identity key under which state-change listeners are stored and fired; being a private
     * object, no other key can collide with it.
     */
    private static final Object stateKey = new Object();
    /**
     * Theme per slot, indexed by themeState (0 to 4 in the shown transitions), with slot 6 painted
     * as the background; null until readThemeData runs, and the paint and reset paths skip theme
     * work while it is null.
     */
    private ArchiveHolder themes[];

    /**
     * One flag per slot, read with the themes; when set, a looped sequence in that slot is held on
     * its last frame instead of repeating.
     */
    private boolean[] slotFlags;
    /**
     * Player for the slot of the current state; reset whenever setThemeState switches to a
     * different theme.
     */
    private SpritePlayer primaryLayer;
    /**
     * Player for the background slot 6, separate so the background animation keeps its own frame
     * position.
     */
    private SpritePlayer secondaryLayer;
    private UiManager uiManager;
    /**
     * Shared animation set from UiManager, read by both players and by readThemeData to resolve
     * sprite indexes.
     */
    private SpriteArchive spriteSheet;
    /**
     * Created lazily by getParticleBatch; paint and release code check it for null instead, so
     * they never force its creation.
     */
    private ParticleBatch particleBatch;

    /**
     * Draw origin of the theme sprites, normally half the width and height, as recomputed by the
     * width and height setters; setCenter can override it until the next resize.
     */
    private short centerX;
    private short centerY;
    /**
     * Index into themes for the current state; starts at 0, and updateState moves state 0 on to 1.
     */
    private byte themeState;
    /**
     * When true, text is drawn after shapes and particles in drawShapes and paintSelf; when false,
     * paintContent draws it after the themes.
     */
    private boolean showOverlay;

    /**
     * A single event object reused for every state change, so a listener that keeps it sees its
     * fields overwritten by later changes; set to null in release.
     */
    private ScrollDirections stateChange;

    /**
     * Maps a handler name to the handler built for it; one entry per name, whatever kind of
     * handler it is, so a name used for two handler kinds makes the later cast throw
     * ClassCastException.
     */
    protected Hashtable cache;

    /**
     * Both constructors must call initResources, since the cache, UiManager and sprite players it
     * sets are used by almost every other method.
     */
    public ThemedControl() {
        themeState = 0;
        stateChange = new ScrollDirections();
        initResources();
    }

    /**
     * Builds the batch on first use, so a control that never gets an effect never allocates one.
     */
    private ParticleBatch getParticleBatch() {
        if (particleBatch == null)
            particleBatch = new ParticleBatch();
        return particleBatch;
    }

    public ThemedControl(int i, int j) {
        super(i, j);
        themeState = 0;
        stateChange = new ScrollDirections();
        initResources();
    }

    public final void removeEffect(ParticleEffect effect) {
        getParticleBatch().remove(effect);
    }

    /**
     * Passes this control as the effect's camera, whose getX and getY both return 0.
     */
    public final boolean addEffect(ParticleEffect effect, int x,
            int y, boolean flip, EffectCallback callback) {
        return getParticleBatch().add(effect, this, x, y, flip,
                true, false, callback);
    }

    /**
     * Always 0, so effects placed through this control as camera get no camera offset from it.
     */
    @Override
    public final short getX() {
        return 0;
    }

    /**
     * Each add method resolves the name through a lookup helper, which creates the handler only on
     * the first use of that name on this control, then registers it with the matching base
     * listener.
     */
    public void addActivated(String s) {
        EventCallback handler = lookupEventHandler(s);
        addDisplayListener(handler);
    }

    /**
     * A null name skips the lookup, so the alpha animation runs with no completion callback.
     */
    public void addAlpha(int i, int j, int k, boolean flag, String s) {
        EventCallback handler = null;
        if (s != null)
            handler = lookupEventHandler(s);
        addAlphaAnimation(i, j, k, flag, handler);
    }

    public void addBackColorChanged(String s) {
        EventCallback handler = lookupEventHandler(s);
        addBackColorListener(handler);
    }

    public void addControlAdded(String s) {
        NotificationCallback handler = lookupNotificationHandler(s);
        addResizeListener(handler);
    }

    public void addControlRemoved(String s) {
        NotificationCallback handler = lookupNotificationHandler(s);
        addChildListener(handler);
    }

    public void addDisabledMouseDown(String s) {
        MouseEventListener listener = lookupMouseHandler(s);
        addBlurListener(listener);
    }

    public void addDisabledMouseMove(String s) {
        MouseEventListener listener = lookupMouseHandler(s);
        addFocusLostListener(listener);
    }

    public void addDisabledMouseUp(String s) {
        MouseEventListener listener = lookupMouseHandler(s);
        addLeaveListener(listener);
    }

    /**
     * Registers the same cached handler for both events; the up registration happens first.
     */
    public void addDisabledMouseUpDown(String s) {
        addDisabledMouseUp(s);
        addDisabledMouseDown(s);
    }

    public void addDisabledMouseUpDownMove(String s) {
        addDisabledMouseUpDown(s);
        addDisabledMouseMove(s);
    }

    public void addEnabledChanged(String s) {
        EventCallback handler = lookupEventHandler(s);
        addEnabledListener(handler);
    }

    public void addGotFocus(String s) {
        EventCallback handler = lookupEventHandler(s);
        addHoverListener(handler);
    }

    public void addInvalidated(String s) {
        // No null check on the name, so a null name makes Hashtable.get throw
        // NullPointerException, unlike lookupEventHandler.
        Callback handler = (Callback) cache.get(s);
        if (handler == null) {
            handler = uiManager.createStateHandler(s);
            cache.put(s, handler);
        }
        addStateListener((CommandCallback) handler);
    }

    public void addKeyDown(String s) {
        FrameCallback listener = lookupKeyHandler(s);
        addHoldListener(listener);
    }

    public void addKeyUp(String s) {
        FrameCallback listener = lookupKeyHandler(s);
        addPressListener(listener);
    }

    public void addLinearMove(int i, int j, int k, String s) {
        EventCallback handler = null;
        if (s != null)
            handler = lookupEventHandler(s);
        animateMoveTo(i, j, k, handler);
    }

    public void addLoad(String s) {
        EventCallback handler = lookupEventHandler(s);
        addSelectListener(handler);
    }

    public void addLocationChanged(String s) {
        EventCallback handler = lookupEventHandler(s);
        addAlphaListener(handler);
    }

    public void addLoseFocus(String s) {
        EventCallback handler = lookupEventHandler(s);
        addFocusListener(handler);
    }

    /**
     * The object is only used when the name is not cached yet; if the name was already bound, the
     * existing handler is reused, whatever object it was built for.
     */
    public void addMouseDown(Object obj, String s) {
        MouseEventListener listener = lookupMouseHandler(obj, s);
        addClickListener(listener);
    }

    public void addMouseDown(String s) {
        MouseEventListener listener = lookupMouseHandler(s);
        addClickListener(listener);
    }

    /**
     * With the flag set on a container, recurses into every child with the same flag, so the whole
     * subtree is covered; each child casts to ThemedControl and builds its own handler from its
     * own cache.
     */
    public void addMouseDown(String s, boolean flag) {
        addMouseDown(s);
        if (flag && isContainer()) {
            List controls = getControls();
            int i = controls.size();
            for (int j = 0; j < i; j++) {
                ThemedControl child = (ThemedControl) controls.get(j);
                child.addMouseDown(s, flag);
            }
        }
    }

    public void addMouseMove(Object obj, String s) {
        MouseEventListener listener = lookupMouseHandler(obj, s);
        addOverListener(listener);
    }

    public void addMouseMove(String s) {
        MouseEventListener listener = lookupMouseHandler(s);
        addOverListener(listener);
    }

    public void addMouseMove(String s, boolean flag) {
        addMouseMove(s);
        if (flag && isContainer()) {
            List controls = getControls();
            int i = controls.size();
            for (int j = 0; j < i; j++) {
                ThemedControl child = (ThemedControl) controls.get(j);
                child.addMouseMove(s, flag);
            }
        }
    }

    public void addMouseUp(Object obj, String s) {
        MouseEventListener listener = lookupMouseHandler(obj, s);
        addTouchListener(listener);
    }

    public void addMouseUp(String s) {
        MouseEventListener listener = lookupMouseHandler(s);
        addTouchListener(listener);
    }

    public void addMouseUp(String s, boolean flag) {
        addMouseUp(s);

        if (flag && isContainer()) {
            List controls = getControls();
            int i = controls.size();
            for (int j = 0; j < i; j++) {
                ThemedControl child = (ThemedControl) controls.get(j);
                child.addMouseUp(s, flag);
            }
        }
    }

    /**
     * Same as addMouseUpDown(s, false): no children are visited.
     */
    public void addMouseUpDown(String s) {
        addMouseUp(s);
        addMouseDown(s);
    }

    public void addMouseUpDown(String s, boolean flag) {
        addMouseUpDown(s);
        if (flag && isContainer()) {
            List controls = getControls();
            int i = controls.size();
            for (int j = 0; j < i; j++) {
                ThemedControl child = (ThemedControl) controls.get(j);
                child.addMouseUpDown(s, flag);
            }
        }
    }

    public void addMouseUpDownMove(String s) {
        addMouseUpDown(s);
        addMouseMove(s);
    }

    public void addMouseUpDownMove(String s, boolean flag) {
        addMouseUpDownMove(s);

        if (flag && isContainer()) {
            List controls = getControls();
            int i = controls.size();
            for (int j = 0; j < i; j++) {
                ThemedControl child = (ThemedControl) controls.get(j);
                child.addMouseUpDownMove(s, flag);
            }
        }
    }

    public void addMove(String s) {
        EventCallback handler = lookupEventHandler(s);
        addColorListener(handler);
    }

    /**
     * Paint handlers are cached by name only, so a second call with another object but the same
     * name reuses the first binding.
     */
    public void addPaint(Object obj, String s) {
        Callback handler = (Callback) cache.get(s);
        if (handler == null) {
            handler = uiManager.bindPaintHandler(obj, s);
            cache.put(s, handler);
        }
        addInputListener((RenderContextCallback) handler);
    }

    public void addPaint(String s) {
        Callback handler = (Callback) cache.get(s);
        if (handler == null) {
            handler = uiManager.createPaintHandler(s);
            cache.put(s, handler);
        }
        addInputListener((RenderContextCallback) handler);
    }

    public void addParentChanged(String s) {
        EventCallback handler = lookupEventHandler(s);
        addParentListener(handler);
    }

    /**
     * Delegates the placement to UiManager with this control as target; nothing is stored here.
     */
    public void addParticleEffect(String s, int i, int j, boolean flag, String s1) {
        uiManager.applyWidget(s, this, i, j, flag, s1);
    }

    public void addPathMove(int i, int j, String s) {
        EventCallback handler = null;
        if (s != null) {
            handler = lookupEventHandler(s);
        }
        playSpriteAnimation(i, j, handler);
    }

    public void addResize(String s) {
        EventCallback handler = lookupEventHandler(s);
        addGroupListener(handler);
    }

    public void addScale(int i, int k, int l, int i1, int j, String s) {
        EventCallback handler = null;
        if (s != null)
            handler = lookupEventHandler(s);
        addMoveAnimation(i, k, l, i1, j, handler);
    }

    public void addSizeChanged(String s) {
        EventCallback handler = lookupEventHandler(s);
        addAnchorListener(handler);
    }

    public void addTimer(int i, String s) {
        EventCallback handler = lookupEventHandler(s);
        startTimer(i, handler);
    }

    public void addVisibleChanged(String s) {
        EventCallback handler = lookupEventHandler(s);
        addVisibleListener(handler);
    }

    /**
     * An index of -1 means the control takes no part in that ordering; one KeyEventHandler serves
     * both roles when both indexes are set. Example: order 2 and group -1 registers it for touch
     * and leave only.
     */
    public void installInputHandlers() {
        int i = getOrderIndex();
        int j = getGroupIndex();
        if (i != -1 || j != -1) {
            KeyEventHandler handler = new KeyEventHandler(this, i, j);
            if (i != -1) {
                addTouchListener(handler);
                addLeaveListener(handler);
            }
            if (j != -1) {
                addClickListener(handler);
                addBlurListener(handler);
            }
        }
    }

    /**
     * Always 0, matching getX, for use as a camera origin.
     */
    @Override
    public final short getY() {
        return 0;
    }

    @Override
    public Object clone() {
        // The no-argument constructor gives the copy its own cache and sprite players; copyFrom
        // then fills in the rest.
        ThemedControl copy = new ThemedControl();
        copy.copyFrom(this);
        return copy;
    }

    @Override
    public void copyFrom(Control widget) {
        // Throws ClassCastException unless the source is a ThemedControl. Theme state and cached
        // handlers are not copied, so the copy starts in state 0 with no script handlers.
        ThemedControl source = (ThemedControl) widget;
        super.copyFrom(source);
        showOverlay = source.showOverlay;
        centerY = source.centerY;
        centerX = source.centerX;
        // Copies exactly seven entries, so the source arrays must hold at least seven; when the
        // source has none, this control keeps its own arrays. Theme objects are shared between
        // both controls, not duplicated.
        if (source.slotFlags != null) {
            slotFlags = new boolean[7];
            System.arraycopy(source.slotFlags, 0, slotFlags, 0, 7);
        }
        if (source.themes != null) {
            themes = new ArchiveHolder[7];
            System.arraycopy(source.themes, 0, themes, 0, 7);
        }
        // Children are deep-copied through their own clone, so every child must also be a
        // ThemedControl.
        List list = source.getControls();
        if (list != null) {
            for (Iterator iterator = list.iterator(); iterator.hasNext();) {
                Control child = (Control) iterator.next();

                addControl((ThemedControl) child.clone());
            }
        }
    }

    public final short getTargetWidth() {
        return 0;
    }

    /**
     * Overrides the half-size origin until the next width or height change recomputes it.
     */
    public final void setCenter(short i, short j) {
        centerX = i;
        centerY = j;
    }

    /**
     * The only lookup that accepts a null name and returns null for it, which lets the
     * optional-callback methods pass their names straight through.
     */
    protected final EventCallback lookupEventHandler(String s) {
        EventCallback target = null;
        if (s != null) {
            Callback handler = (Callback) cache.get(s);
            if (handler == null) {
                handler = uiManager.createEventHandler(s);
                cache.put(s, handler);
            }
            target = (EventCallback) handler;
        }
        return target;
    }

    /**
     * A null name throws NullPointerException from Hashtable; a name first cached as another
     * handler kind throws ClassCastException.
     */
    private MouseEventListener lookupMouseHandler(String s) {
        Callback handler = (Callback) cache.get(s);
        if (handler == null) {
            handler = uiManager.createMouseHandler(s);
            cache.put(s, handler);
        }
        return (MouseEventListener) handler;
    }

    private MouseEventListener lookupMouseHandler(Object obj, String s) {
        Callback handler = (Callback) cache.get(s);
        if (handler == null) {
            handler = uiManager.bindMouseHandler(obj, s);
            cache.put(s, handler);
        }
        return (MouseEventListener) handler;
    }

    private FrameCallback lookupKeyHandler(String s) {
        Callback handler = (Callback) cache.get(s);
        if (handler == null) {
            handler = uiManager.createKeyHandler(s);
            cache.put(s, handler);
        }
        return (FrameCallback) handler;
    }

    private NotificationCallback lookupNotificationHandler(String s) {
        Callback handler = (Callback) cache.get(s);
        if (handler == null) {
            handler = uiManager.createNotificationHandler(s);
            cache.put(s, handler);
        }
        return (NotificationCallback) handler;
    }

    protected final DirectionalEventHandler lookupFormHandler(String s) {
        Callback handler = (Callback) cache.get(s);
        if (handler == null) {
            handler = uiManager.createFormHandler(s);
            cache.put(s, handler);
        }
        return (DirectionalEventHandler) handler;
    }

    public final short getTargetHeight() {
        return 0;
    }
    
    /**
     * A disabled control keeps its current state; an enabled one goes to 3 when checked, else 1.
     */
    @Override
    protected final void onTouchHandled () {
        if (isEnabled()) {
            if (isChecked()) {
                setThemeState((byte)3);
            }
            else {
                setThemeState((byte)1);
            }
        }
    }

    // The handler stays cached: one name may be registered for several events, each removed on its own.
    private MouseEventListener findMouseHandler(String s) {
        return (MouseEventListener) cache.get(s);
    }

    private FrameCallback findKeyHandler(String s) {
        return (FrameCallback) cache.get(s);
    }

    private NotificationCallback findNotificationHandler(String s) {
        return (NotificationCallback) cache.get(s);
    }

    protected final EventCallback findEventHandler(String s) {
        return (EventCallback) cache.get(s);
    }

    /**
     * Players are released and fields nulled, so any later lookup, add or remove call throws
     * NullPointerException on the cleared cache. The base release runs last, after this class's
     * own resources.
     */
    @Override
    public void release() {
        stateChange = null;

        if (primaryLayer != null) {
            primaryLayer.freeResources();
        }
        primaryLayer = null;

        if (secondaryLayer != null) {
            secondaryLayer.freeResources();
        }
        secondaryLayer = null;
        themes = null;
        slotFlags = null;

        // Clears the cache before dropping it so the handler entries are released even if another
        // reference to the table exists.
        cache.clear();
        cache = null;

        if (particleBatch != null) {
            particleBatch.freeResources();
        }

        super.release();
    }

    public void removeActivated(String s) {
        EventCallback handler = findEventHandler(s);
        if (handler != null) {
            removeDisplayListener(handler);
        }
    }

    public void removeBackColorChanged(String s) {
        EventCallback handler = findEventHandler(s);
        if (handler != null) {
            removeBackColorListener(handler);
        }
    }

    public void removeControlAdded(String s) {
        NotificationCallback handler = findNotificationHandler(s);
        if (handler != null) {
            removeResizeListener(handler);
        }
    }

    public void removeControlRemoved(String s) {
        NotificationCallback handler = findNotificationHandler(s);
        if (handler != null) {
            removeChildListener(handler);
        }
    }

    /**
     * The found listener may be null when the name was never registered here, and it is passed on
     * unchecked, unlike the event-handler removals below.
     */
    public void removeDisabledMouseDown(String s) {
        MouseEventListener listener = findMouseHandler(s);
        removeBlurListener(listener);
    }

    public void removeDisabledMouseMove(String s) {
        MouseEventListener listener = findMouseHandler(s);
        removeFocusLostListener(listener);
    }

    public void removeDisabledMouseUp(String s) {
        MouseEventListener listener = findMouseHandler(s);
        removeLeaveListener(listener);
    }

    public void removeEnabledChanged(String s) {
        EventCallback handler = findEventHandler(s);

        if (handler != null) {
            removeEnabledListener(handler);
        }
    }

    public void removeGotFocus(String s) {
        EventCallback handler = findEventHandler(s);
        if (handler != null) {
            removeHoverListener(handler);
        }
    }

    /**
     * Unlike most removals, this one also drops the name from the cache, so a later addInvalidated
     * builds a fresh handler.
     */
    public void removeInvalidated(String s) {
        Callback handler = (Callback) cache.remove(s);
        if (handler != null) {
            removeStateListener((CommandCallback) handler);
        }
    }

    public void removeKeyDown(String s) {
        FrameCallback listener = findKeyHandler(s);
        removeHoldListener(listener);
    }

    public void removeKeyUp(String s) {
        FrameCallback listener = findKeyHandler(s);
        removePressListener(listener);
    }

    public void removeLinearMove() {
        stopMove();
    }

    public void removeLoad(String s) {
        EventCallback handler = findEventHandler(s);
        if (handler != null) {
            removeSelectListener(handler);
        }
    }

    public void removeLocationChanged(String s) {
        EventCallback handler = findEventHandler(s);
        if (handler != null) {
            removeAlphaListener(handler);
        }
    }

    public void removeLoseFocus(String s) {
        EventCallback handler = findEventHandler(s);
        if (handler != null) {
            removeFocusListener(handler);
        }
    }

    public void removeMouseDown(String s) {
        MouseEventListener listener = findMouseHandler(s);
        removeClickListener(listener);
    }

    /**
     * Walks the subtree the same way addMouseDown does; each child looks the name up in its own
     * cache.
     */
    public void removeMouseDown(String s, boolean flag) {
        removeMouseDown(s);

        if (flag && isContainer()) {
            List controls = getControls();
            int i = controls.size();
            for (int j = 0; j < i; j++) {
                ThemedControl child = (ThemedControl) controls.get(j);
                child.removeMouseDown(s, flag);
            }
        }
    }

    public void removeMouseMove(String s) {
        MouseEventListener listener = findMouseHandler(s);
        removeOverListener(listener);
    }

    public void removeMouseMove(String s, boolean flag) {
        removeMouseMove(s);
        if (flag && isContainer()) {
            List controls = getControls();
            int i = controls.size();
            for (int j = 0; j < i; j++) {
                ThemedControl child = (ThemedControl) controls.get(j);
                child.removeMouseMove(s, flag);
            }
        }
    }

    public void removeMouseUp(String s) {
        MouseEventListener listener = findMouseHandler(s);
        removeTouchListener(listener);
    }

    public void removeMouseUp(String s, boolean flag) {
        removeMouseUp(s);
        if (flag && isContainer()) {
            List controls = getControls();
            int i = controls.size();
            for (int j = 0; j < i; j++) {
                ThemedControl child = (ThemedControl) controls.get(j);
                child.removeMouseUp(s, flag);
            }
        }
    }

    public void removeMove(String s) {
        EventCallback handler = findEventHandler(s);
        if (handler != null) {
            removeColorListener(handler);
        }
    }

    /**
     * Also drops the name from the cache, like removeInvalidated.
     */
    public void removePaint(String s) {
        Callback handler = (Callback) cache.remove(s);
        if (handler != null) {
            removeInputListener((RenderContextCallback) handler);
        }
    }

    public void removeParentChanged(String s) {
        EventCallback handler = findEventHandler(s);
        if (handler != null) {
            removeParentListener(handler);
        }
    }

    public void removeParticleEffect(String s) {
        uiManager.loadWidget(s, this);
    }

    public void removePathMove() {
        stopPlayback();
    }

    public void removeResize(String s) {
        EventCallback handler = findEventHandler(s);
        if (handler != null) {
            removeGroupListener(handler);
        }
    }

    public void removeSizeChanged(String s) {
        EventCallback handler = findEventHandler(s);
        if (handler != null) {
            removeAnchorListener(handler);
        }
    }

    public void removeTimer(String s) {
        EventCallback handler = findEventHandler(s);
        if (handler != null) {
            removeTimer(handler);
        }
    }

    public void removeVisibleChanged(String s) {
        EventCallback handler = findEventHandler(s);
        if (handler != null) {
            removeVisibleListener(handler);
        }
    }

    /**
     * Both players read from the same animation set but keep separate playback positions.
     */
    private void initResources() {
        uiManager = UiManager.getInstance();
        cache = new Hashtable();
        spriteSheet = uiManager.getAnimationSet();
        primaryLayer = new SpritePlayer(spriteSheet);
        secondaryLayer = new SpritePlayer(spriteSheet);
    }

    /**
     * Background first so the current state's theme is drawn on top of it.
     */
    protected void paintAll(Graphics g) {
        paintBackground(g);
        paintCurrent(g);
    }

    /**
     * Players are only reset once themes have been loaded, then the base reset runs.
     */
    @Override
    public void resetAsc() {
        if (themes != null) {
            if (primaryLayer != null) {
                primaryLayer.reset();
            }

            if (secondaryLayer != null) {
                secondaryLayer.reset();
            }
        }
        super.resetAsc();
    }

    /**
     * Maps the checked value straight to state 3 or 1 without consulting isEnabled.
     */
    @Override
    public void setChecked(boolean flag) {
        super.setChecked(flag);
        if (flag) {
            setThemeState((byte)3);
        }
        else {
            setThemeState((byte)1);
        }
    }

    /**
     * Example: disabling gives state 4; enabling gives 3 if checked, otherwise 1.
     */
    @Override
    public void setEnabled(boolean flag) {
        super.setEnabled(flag);
        setThemeState(flag ? (isChecked() ? (byte)3 : (byte)1) : (byte)4);
    }

    // Restarts the primary layer and reports the change when the new state uses another theme.
    protected final void setThemeState(byte newState) {
        // Before themes are loaded, only themeState changes: no reset and no event. newState
        // indexes themes directly, so a value outside 0 to 6 throws
        // ArrayIndexOutOfBoundsException.
        if (primaryLayer != null && themes != null) {
            // Compared by reference: if slots 1 and 3 hold the same object, a 1-to-3 change
            // neither restarts the animation nor fires an event.
            if (themes[newState] != themes[themeState]) {
                primaryLayer.reset();
                stateChange.setEndDirection(newState);
                stateChange.setStartDirection(themeState);
                fireStateChange(stateChange);
            }
        }
        // Stored in every case, so the new state takes effect even when no event was fired.
        themeState = newState;
    }

    /**
     * Requires themes to be allocated already, by readThemeData or copyFrom; otherwise this throws
     * NullPointerException.
     */
    public void setTheme(byte slot, FrameSequence view) {
        themes[slot] = view;
    }

    public void setUIActionLoopCount(FrameSequence action, int i, boolean flag,
            String s) {
        EventCallback handler = lookupEventHandler(s);
        playAction(action, i, flag, handler);
    }

    public void setUIPainterLoopCount(AnimatedDrawable painter, int i, boolean flag,
            String s) {
        EventCallback handler = lookupEventHandler(s);
        playPainter(painter, i, flag, handler);
    }

    /**
     * Stores the listener, then, when slot 0 is empty, fires a 0-to-1 change at once so a state
     * with no intro theme still reports the step. Throws NullPointerException if themes is not
     * loaded.
     */
    public final void addStateChangeListener(ScrollEventHandler listener) {
        getListeners().add(stateKey, listener);
        if (themes[0] == null) {
            stateChange.setEndDirection((byte) 1);
            stateChange.setStartDirection((byte) 0);
            fireStateChange(stateChange);
        }
    }

    /**
     * Keeps the origin at half the new height; for example, a height of 101 gives a centerY of 50.
     */
    @Override
    protected final void applyHeight(int value) {
        super.applyHeight(value);
        centerY = (short) (getHeight() >> 1);
    }

    @Override
    protected final void applyWidth(int value) {
        super.applyWidth(value);
        centerX = (short) (getWidth() >> 1);
    }

    @Override
    protected final boolean dispatchTouchUp(MouseEvent evt, int i, int j, int k, int l, int k2,
            Hashtable s) {
        return super.dispatchTouchUp(evt, i, j, k, l, k2, s);
    }

    /**
     * A touch accepted by the base class on an enabled control switches to state 2, whose slot
     * getPressedTheme returns.
     */
    @Override
    protected final boolean dispatchTouch(MouseEvent evt, int i, Hashtable s) {
        boolean flag = super.dispatchTouch(evt, i, s);
        if (flag) {
            if (isEnabled())
                setThemeState((byte)2);
        }
        return flag;
    }

    /**
     * Advances the player first; if the slot's flag is set and the sequence has looped, it jumps
     * to the last frame, so the animation stops there instead of restarting.
     */
    private void paintLayer(Graphics graphics, SpritePlayer sprite,
            FrameSequence sequence, int slot) {
        sprite.step(sequence);
        if (slotFlags[slot]) {
            if (sprite.isLooped()) {
                sprite.seekLast(sequence);
            }
        }
        sprite.drawSequenceFrame(graphics, sequence, centerX, centerY,
                isFlipX(), getScaleX(), getScaleY());
    }

    /**
     * Draws one fixed frame; the player is not advanced, since a single frame has nothing to step.
     */
    private void paintLayerGroup(Graphics graphics, SpritePlayer sprite,
            SpriteFrame frame) {
        sprite.drawFrame(graphics, frame, centerX, centerY,
                isFlipX(), getScaleX(), getScaleY());
    }

    /**
     * State 0 acts as an intro: a sequence moves to state 1 once it has looped, and any other view
     * moves to 1 at once. Other states are left as they are here.
     */
    private void updateState(ArchiveHolder view) {
        switch (themeState) {
            case 0:
                boolean flag = view != null;
                if (flag) {
                    flag = view instanceof FrameSequence;
                }
                if (flag) {
                    boolean flag1 = primaryLayer.isLooped();
                    if (flag1) {
                        setThemeState((byte)1);
                    }
                }
                else {
                    setThemeState((byte)1);
                }
                break;
            case 2:
                boolean flag2 = view != null;
                if (flag2) {
                    flag2 = view instanceof FrameSequence;
                    if (flag2) {
                        primaryLayer.isLooped();
                    }
                }
                break;
        }
    }

    private void fireStateChange(ScrollDirections action) {
        fireEvent(stateKey, action);
    }

    protected final ArchiveHolder getPressedTheme() {
        return themes[2];
    }

    @Override
    public Control getParentForm() {
        Control parentForm = super.getParentForm();
        return parentForm != null ? parentForm : this;
    }

    /**
     * Nothing is drawn while getState() is 2. Otherwise text is drawn here only when showOverlay
     * is set, so it appears above the shapes and below particles.
     */
    @Override
    protected final void drawShapes(RenderContext context) {
        if (getState() != 2) {
            super.drawShapes(context);
            if (showOverlay) {
                super.drawText(context.getGraphics());
            }

            if (particleBatch != null) {
                particleBatch.update(context.getGraphics());
            }
        }
    }

    /**
     * Same drawing as drawShapes but with no state check.
     */
    @Override
    public final void paintSelf(RenderContext context) {
        super.drawShapes(context);
        Graphics g = context.getGraphics();
        if (showOverlay) {
            super.drawText(g);
        }
        if (particleBatch != null) {
            particleBatch.update(g);
        }
    }

    /**
     * Only slot 6 is used here, through the secondary layer; a view that is neither a
     * FrameSequence nor a SpriteFrame is skipped.
     */
    protected final void paintBackground(Graphics g) {
        if (themes != null) {
            ArchiveHolder view = themes[6];
            if (view != null) {
                boolean flag = view instanceof FrameSequence;
                if (flag) {
                    FrameSequence sequence = (FrameSequence) view;
                    paintLayer(g, secondaryLayer, sequence, 6);
                } else {
                    flag = view instanceof SpriteFrame;
                    if (flag) {
                        SpriteFrame frame = (SpriteFrame) view;
                        paintLayerGroup(g, secondaryLayer, frame);
                    }
                }
            }
        }
    }

    /**
     * Order is border, themes, then text; text is drawn here only without overlay, so across
     * paintContent and drawShapes it is drawn once.
     */
    @Override
    protected final void paintContent(RenderContext context) {
        Graphics g = context.getGraphics();
        super.drawBorder(g);
        paintAll(g);
        if (!showOverlay) {
            super.drawText(g);
        }
    }

    /**
     * The slot is chosen by themeState, and updateState runs after the draw, so a state change
     * shows from the next paint on.
     */
    protected final void paintCurrent(Graphics g) {
        if (themes != null) {
            ArchiveHolder view = themes[themeState];
            if (view != null) {
                boolean flag = view instanceof FrameSequence;
                if (flag) {
                    FrameSequence sequence = (FrameSequence) view;
                    paintLayer(g, primaryLayer, sequence, themeState);
                    updateState(sequence);
                } else {
                    flag = view instanceof SpriteFrame;
                    if (flag) {
                        SpriteFrame frame = (SpriteFrame) view;
                        paintLayerGroup(g, primaryLayer, frame);
                        updateState(frame);
                    }
                }
            }
        }
    }

    /**
     * The stream holds a count as an int, followed by that many widgets read by UiManager.
     */
    protected void readControls(DataInputStream stream) {
        try {
            int i = stream.readInt();
            for (int j = 0; j < i; j++) {
                Control widget = UiManager.readWidget(stream);
                addControl(widget);
            }
        } catch (Throwable throwable) {
            // rethrow hands checked exceptions such as IOException up unchanged while the method
            // declares none.
            throw rethrow(throwable);
        }
    }

    /**
     * Fields are read in a fixed order that must match the writer exactly; every value is consumed
     * even when it is ignored.
     */
    protected void readProperties(DataInputStream stream) {
        try {
            setName(stream.readUTF());
            setAnchor(stream.readInt());
            applyLeft(stream.readShort());
            applyTop(stream.readShort());
            applyWidth(stream.readShort());
            applyHeight(stream.readShort());
            Rect rectangle = getClientRectangle();
            rectangle.x = stream.readShort();
            rectangle.y = stream.readShort();
            rectangle.width = stream.readShort();
            rectangle.height = stream.readShort();
            // The client rectangle is filled in field by field, then saved as the rest rectangle.
            saveRestRectangle();
            setVisible(stream.readBoolean());
            setIgnoreInput(stream.readBoolean());
            // True goes only to the base setter, leaving the theme state alone; false goes through
            // setEnabled, which sets state 4.
            boolean enabled = stream.readBoolean();
            if (enabled) {
                super.setEnabled(enabled);
            }
            else {
                setEnabled(enabled);
            }
            // Read after enabled, so a checked control ends in state 3 even when disabled; false
            // goes only to the base setter.
            boolean checked = stream.readBoolean();
            if (checked == false) {
                super.setChecked(checked);
            }
            else {
                setChecked(checked);
            }
            setClipToParent(stream.readBoolean());
            setResponseClientRectangle(stream.readBoolean());
            setTouchMode(stream.readByte());
            // Both indexes must be set before installInputHandlers, which reads them to decide
            // which listeners to add.
            setOrderIndex(CompareHelper.toIndex(stream.readByte()));
            setGroupIndex(CompareHelper.toIndex(stream.readByte()));
            installInputHandlers();
            setBorderColor(stream.readInt());
            setBackColor(stream.readInt());
            // Read and discarded to keep the stream aligned.
            stream.readInt();
            setForeBorderColor(stream.readInt());
            setForeColor(stream.readInt());
            setFontSize(stream.readByte());
            setText(ScriptSystem.getInstance().getText(stream.readInt()));
            setTextAlign(stream.readShort());
            // Read after the text so the text position in the stream matches the writer.
            showOverlay = stream.readBoolean();
            setLayer(stream.readShort());
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Returns this so a caller can create and read in one expression. Themes and flags are
     * assigned only after all seven slots and flags are read, so a failed read leaves the previous
     * arrays in place.
     */
    public final ThemedControl readThemeData(DataInputStream stream) {
        try {
            readProperties(stream);
            SpriteSource[] sprites = spriteSheet.getSprites();
            // An unknown slot tag leaves that slot null, as does tag 0.
            ArchiveHolder[] views = new ArchiveHolder[7];

            // Each slot: 0 = none, 1 = frame sequence, 2 = single frame of a sequence.
            for (int i = 0; i < views.length; i++) {
                switch (stream.readByte()) {
                case 0:
                    views[i] = null;
                    break;
                case 1:
                    // Example: tag 1 followed by 3 and 0 selects sequence 0 of sprite 3; tag 2
                    // adds a third short for the frame within that sequence.
                    short spriteIndex = stream.readShort();
                    short sequenceIndex = stream.readShort();
                    views[i] = sprites[spriteIndex].getSequences()[sequenceIndex];
                    break;
                case 2:
                    short frameSpriteIndex = stream.readShort();
                    short frameSequenceIndex = stream.readShort();
                    short frameIndex = stream.readShort();
                    views[i] = sprites[frameSpriteIndex].getSequences()[frameSequenceIndex].getFrames()[frameIndex];
                    break;
                }
            }

            // Seven booleans follow the slot records, one per slot, in slot order.
            boolean[] flags = new boolean[7];
            for (int j = 0; j < flags.length; j++) {
                flags[j] = stream.readBoolean();
            }

            themes = views;
            slotFlags = flags;

            // Children come last, after this control's themes are set.
            readControls(stream);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }

        return this;
    }

    /**
     * Keeps the origin at half the width after a direct resize, like applyWidth.
     */
    @Override
    public void setWidth(int value) {
        super.setWidth(value);
        centerX = (short) (getWidth() >> 1);
    }

    @Override
    public void setHeight(int value) {
        super.setHeight(value);
        centerY = (short) (getHeight() >> 1);
    }

    // Rethrows any throwable unchanged, including checked ones.
    @SuppressWarnings("unchecked")
    protected static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        // The cast to T is erased, so it neither checks nor wraps, and the call site infers T as
        // RuntimeException; callers write throw rethrow(...) so the compiler sees the method end.
        throw (T) throwable;
    }

}
