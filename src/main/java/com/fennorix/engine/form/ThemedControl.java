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
    private static final Object stateKey = new Object();
    private ArchiveHolder themes[];

    private boolean[] slotFlags;
    private SpritePlayer primaryLayer;
    private SpritePlayer secondaryLayer;
    private UiManager resourceLoader;
    private SpriteArchive spriteSheet;
    private ParticleBatch animator;

    private short centerX;
    private short centerY;
    private byte state2;
    private boolean showOverlay;

    private ScrollDirections stateMachine;

    protected Hashtable cache;

    public ThemedControl() {
        state2 = 0;
        stateMachine = new ScrollDirections();
        relayoutChildren();
    }

    private ParticleBatch notifyParentChanged() {
        if (animator == null)
            animator = new ParticleBatch();
        return animator;
    }

    public ThemedControl(int i, int j) {
        super(i, j);
        state2 = 0;
        stateMachine = new ScrollDirections();
        relayoutChildren();
    }

    public final void queueAnimation(ParticleEffect action) {
        notifyParentChanged().remove(action);
    }

    public final boolean playAnimation(ParticleEffect action, int losingfocus,
            int prevstate, boolean flip, EffectCallback callback) {
        return notifyParentChanged().add(action, this, losingfocus, prevstate, flip,
                true, false, callback);
    }

    @Override
    public final short getX() {
        return 0;
    }

    public void addActivated(String s) {
        EventCallback guievent = lookupTarget(s);
        addDisplayListener(guievent);
    }

    public void addAlpha(int i, int j, int k, boolean flag, String s) {
        EventCallback guievent = null;
        if (s != null)
            guievent = lookupTarget(s);
        addAlphaAnimation(i, j, k, flag, guievent);
    }

    public void addBackColorChanged(String s) {
        EventCallback guievent = lookupTarget(s);
        addBackColorListener(guievent);
    }

    public void addControlAdded(String s) {
        NotificationCallback guievent2 = lookupRect(s);
        addResizeListener(guievent2);
    }

    public void addControlRemoved(String s) {
        NotificationCallback guievent2 = lookupRect(s);
        addChildListener(guievent2);
    }

    public void addDisabledMouseDown(String s) {
        MouseEventListener listener = lookupControl(s);
        addBlurListener(listener);
    }

    public void addDisabledMouseMove(String s) {
        MouseEventListener listener = lookupControl(s);
        addFocusLostListener(listener);
    }

    public void addDisabledMouseUp(String s) {
        MouseEventListener listener = lookupControl(s);
        addLeaveListener(listener);
    }

    public void addDisabledMouseUpDown(String s) {
        addDisabledMouseUp(s);
        addDisabledMouseDown(s);
    }

    public void addDisabledMouseUpDownMove(String s) {
        addDisabledMouseUpDown(s);
        addDisabledMouseMove(s);
    }

    public void addEnabledChanged(String s) {
        EventCallback guievent = lookupTarget(s);
        addEnabledListener(guievent);
    }

    public void addGotFocus(String s) {
        EventCallback guievent = lookupTarget(s);
        addHoverListener(guievent);
    }

    public void addInvalidated(String s) {
        Callback handler = (Callback) cache.get(s);
        if (handler == null) {
            handler = resourceLoader.createStateHandler(s);
            cache.put(s, handler);
        }
        CommandCallback guieventstatelistener = (CommandCallback) handler;
        addStateListener(guieventstatelistener);
    }

    public void addKeyDown(String s) {
        FrameCallback listener = lookupEntry(s);
        addHoldListener(listener);
    }

    public void addKeyUp(String s) {
        FrameCallback listener = lookupEntry(s);
        addPressListener(listener);
    }

    public void addLinearMove(int i, int j, int k, String s) {
        EventCallback guievent = null;
        if (s != null)
            guievent = lookupTarget(s);
        animateMoveTo(i, j, k, guievent);
    }

    public void addLoad(String s) {
        EventCallback guievent = lookupTarget(s);
        addSelectListener(guievent);
    }

    public void addLocationChanged(String s) {
        EventCallback guievent = lookupTarget(s);
        addAlphaListener(guievent);
    }

    public void addLoseFocus(String s) {
        EventCallback guievent = lookupTarget(s);
        addFocusListener(guievent);
    }

    public void addMouseDown(Object obj, String s) {
        MouseEventListener listener = lookupCached(obj, s);
        addClickListener(listener);
    }

    public void addMouseDown(String s) {
        MouseEventListener listener = lookupControl(s);
        addClickListener(listener);
    }

    public void addMouseDown(String s, boolean flag) {
        addMouseDown(s);
        if (flag && isContainer()) {
            List controls = getControls();
            int i = controls.size();
            for (int j = 0; j < i; j++) {
                ThemedControl guiform = (ThemedControl) controls.get(j);
                guiform.addMouseDown(s, flag);
            }
        }
    }

    public void addMouseMove(Object obj, String s) {
        MouseEventListener listener = lookupCached(obj, s);
        addOverListener(listener);
    }

    public void addMouseMove(String s) {
        MouseEventListener listener = lookupControl(s);
        addOverListener(listener);
    }

    public void addMouseMove(String s, boolean flag) {
        addMouseMove(s);
        if (flag && isContainer()) {
            List controls = getControls();
            int i = controls.size();
            for (int j = 0; j < i; j++) {
                ThemedControl guiform = (ThemedControl) controls.get(j);
                guiform.addMouseMove(s, flag);
            }
        }
    }

    public void addMouseUp(Object obj, String s) {
        MouseEventListener listener = lookupCached(obj, s);
        addTouchListener(listener);
    }

    public void addMouseUp(String s) {
        MouseEventListener listener = lookupControl(s);
        addTouchListener(listener);
    }

    public void addMouseUp(String s, boolean flag) {
        addMouseUp(s);

        if (flag && isContainer()) {
            List controls = getControls();
            int i = controls.size();
            for (int j = 0; j < i; j++) {
                ThemedControl guiform = (ThemedControl) controls.get(j);
                guiform.addMouseUp(s, flag);
            }
        }
    }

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
                ThemedControl guiform = (ThemedControl) controls.get(j);
                guiform.addMouseUpDown(s, flag);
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
                ThemedControl guiform = (ThemedControl) controls.get(j);
                guiform.addMouseUpDownMove(s, flag);
            }
        }
    }

    public void addMove(String s) {
        EventCallback guievent = lookupTarget(s);
        addColorListener(guievent);
    }

    public void addPaint(Object obj, String s) {
        Callback handler = (Callback) cache.get(s);
        if (handler == null) {
            handler = resourceLoader.bindPaintHandler(obj, s);
            cache.put(s, handler);
        }
        RenderContextCallback renderlistener = (RenderContextCallback) handler;
        addInputListener(renderlistener);
    }

    public void addPaint(String s) {
        Callback handler = (Callback) cache.get(s);
        if (handler == null) {
            handler = resourceLoader.createPaintHandler(s);
            cache.put(s, handler);
        }
        RenderContextCallback renderlistener = (RenderContextCallback) handler;
        addInputListener(renderlistener);
    }

    public void addParentChanged(String s) {
        EventCallback guievent1 = lookupTarget(s);
        addParentListener(guievent1);
    }

    public void addParticleEffect(String s, int i, int j, boolean flag, String s1) {
        resourceLoader.applyWidget(s, this, i, j, flag, s1);
    }

    public void addPathMove(int i, int j, String s) {
        EventCallback guievent = null;
        if (s != null) {
            guievent = lookupTarget(s);
        }
        playSpriteAnimation(i, j, guievent);
    }

    public void addResize(String s) {
        EventCallback guievent = lookupTarget(s);
        addGroupListener(guievent);
    }

    public void addScale(int i, int k, int l, int i1, int j, String s) {
        EventCallback guievent = null;
        if (s != null)
            guievent = lookupTarget(s);
        addMoveAnimation(i, k, l, i1, j, guievent);
    }

    public void addSizeChanged(String s) {
        EventCallback guievent = lookupTarget(s);
        addAnchorListener(guievent);
    }

    public void addTimer(int i, String s) {
        EventCallback guievent = lookupTarget(s);
        startTimer(i, guievent);
    }

    public void addVisibleChanged(String s) {
        EventCallback guievent2 = lookupTarget(s);
        addVisibleListener(guievent2);
    }

    public void clearPath() {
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

    @Override
    public final short getY() {
        return 0;
    }

    @Override
    public Object clone() {
        ThemedControl copy = new ThemedControl();
        copy.copyFrom(this);
        return copy;
    }

    @Override
    public void copyFrom(Control widget) {
        ThemedControl source = (ThemedControl) widget;
        super.copyFrom(source);
        showOverlay = source.showOverlay;
        centerY = source.centerY;
        centerX = source.centerX;
        if (source.slotFlags != null) {
            slotFlags = new boolean[7];
            System.arraycopy(source.slotFlags, 0, slotFlags, 0, 7);
        }
        if (source.themes != null) {
            themes = new ArchiveHolder[7];
            System.arraycopy(source.themes, 0, themes, 0, 7);
        }
        List list = source.getControls();
        if (list != null) {
            for (Iterator iterator = list.iterator(); iterator.hasNext();) {
                Control widget1 = (Control) iterator.next();

                addControl((ThemedControl) widget1.clone());
            }
        }
    }

    public final short getTargetWidth() {
        return 0;
    }

    public final void setCenter(short i, short j) {
        centerX = i;
        centerY = j;
    }

    protected final EventCallback lookupTarget(String s) {
        EventCallback target = null;
        if (s != null) {
            Callback handler = (Callback) cache.get(s);
            if (handler == null) {
                handler = resourceLoader.createEventHandler(s);
                cache.put(s, handler);
            }
            target = (EventCallback) handler;
        }
        return target;
    }

    private MouseEventListener lookupControl(String s) {
        Callback handler = (Callback) cache.get(s);
        if (handler == null) {
            handler = resourceLoader.createMouseHandler(s);
            cache.put(s, handler);
        }
        return (MouseEventListener) handler;
    }

    private MouseEventListener lookupCached(Object obj, String s) {
        Callback handler = (Callback) cache.get(s);
        if (handler == null) {
            handler = resourceLoader.bindMouseHandler(obj, s);
            cache.put(s, handler);
        }
        return (MouseEventListener) handler;
    }

    private FrameCallback lookupEntry(String s) {
        Callback handler = (Callback) cache.get(s);
        if (handler == null) {
            handler = resourceLoader.createKeyHandler(s);
            cache.put(s, handler);
        }
        return (FrameCallback) handler;
    }

    private NotificationCallback lookupRect(String s) {
        Callback handler = (Callback) cache.get(s);
        if (handler == null) {
            handler = resourceLoader.createNotificationHandler(s);
            cache.put(s, handler);
        }
        return (NotificationCallback) handler;
    }

    protected final DirectionalEventHandler lookupSlot(String s) {
        Callback handler = (Callback) cache.get(s);
        if (handler == null) {
            handler = resourceLoader.createFormHandler(s);
            cache.put(s, handler);
        }
        return (DirectionalEventHandler) handler;
    }

    public final short getTargetHeight() {
        return 0;
    }
    
    @Override
    protected final void onTouchHandled () {
        if (isEnabled()) {
            if (isChecked()) {
                setState2((byte)3);
            }
            else {
                setState2((byte)1);
            }
        }
    }

    // The handler stays cached: one name may be registered for several events, each removed on its own.
    private MouseEventListener detachControl(String s) {
        return (MouseEventListener) (Callback) cache.get(s);
    }

    private FrameCallback detachSlot(String s) {
        return (FrameCallback) (Callback) cache.get(s);
    }

    private NotificationCallback detachRect(String s) {
        return (NotificationCallback) (Callback) cache.get(s);
    }

    protected final EventCallback detachTarget(String s) {
        return (EventCallback) (Callback) cache.get(s);
    }

    @Override
    public void release() {
        stateMachine = null;

        if (primaryLayer != null) {
            primaryLayer.stop2();
        }
        primaryLayer = null;

        if (secondaryLayer != null) {
            secondaryLayer.stop2();
        }
        secondaryLayer = null;
        themes = null;
        slotFlags = null;

        cache.clear();
        cache = null;

        if (animator != null) {
            animator.stop2();
        }

        super.release();
    }

    public void removeActivated(String s) {
        EventCallback guievent = detachTarget(s);
        if (guievent != null) {
            removeDisplayListener(guievent);
        }
    }

    public void removeBackColorChanged(String s) {
        EventCallback guievent = detachTarget(s);
        if (guievent != null) {
            removeBackColorListener(guievent);
        }
    }

    public void removeControlAdded(String s) {
        NotificationCallback guievent2 = detachRect(s);
        if (guievent2 != null) {
            removeResizeListener(guievent2);
        }
    }

    public void removeControlRemoved(String s) {
        NotificationCallback guievent2 = detachRect(s);
        if (guievent2 != null) {
            removeChildListener(guievent2);
        }
    }

    public void removeDisabledMouseDown(String s) {
        MouseEventListener listener = detachControl(s);
        removeBlurListener(listener);
    }

    public void removeDisabledMouseMove(String s) {
        MouseEventListener listener = detachControl(s);
        removeFocusLostListener(listener);
    }

    public void removeDisabledMouseUp(String s) {
        MouseEventListener listener = detachControl(s);
        removeLeaveListener(listener);
    }

    public void removeEnabledChanged(String s) {
        EventCallback guievent = detachTarget(s);

        if (guievent != null) {
            removeEnabledListener(guievent);
        }
    }

    public void removeGotFocus(String s) {
        EventCallback guievent = detachTarget(s);
        if (guievent != null) {
            removeHoverListener(guievent);
        }
    }

    public void removeInvalidated(String s) {
        Callback handler = (Callback) cache.remove(s);
        if (handler != null) {
            CommandCallback guieventstatelistener = (CommandCallback) handler;
            removeStateListener(guieventstatelistener);
        }
    }

    public void removeKeyDown(String s) {
        FrameCallback listener = detachSlot(s);
        removeHoldListener(listener);
    }

    public void removeKeyUp(String s) {
        FrameCallback listener = detachSlot(s);
        removePressListener(listener);
    }

    public void removeLinearMove() {
        stopMove();
    }

    public void removeLoad(String s) {
        EventCallback guievent = detachTarget(s);
        if (guievent != null) {
            removeSelectListener(guievent);
        }
    }

    public void removeLocationChanged(String s) {
        EventCallback guievent = detachTarget(s);
        if (guievent != null) {
            removeAlphaListener(guievent);
        }
    }

    public void removeLoseFocus(String s) {
        EventCallback guievent = detachTarget(s);
        if (guievent != null) {
            removeFocusListener(guievent);
        }
    }

    public void removeMouseDown(String s) {
        MouseEventListener listener = detachControl(s);
        removeClickListener(listener);
    }

    public void removeMouseDown(String s, boolean flag) {
        removeMouseDown(s);

        if (flag && isContainer()) {
            List controls = getControls();
            int i = controls.size();
            for (int j = 0; j < i; j++) {
                ThemedControl guiform = (ThemedControl) controls.get(j);
                guiform.removeMouseDown(s, flag);
            }
        }
    }

    public void removeMouseMove(String s) {
        MouseEventListener listener = detachControl(s);
        removeOverListener(listener);
    }

    public void removeMouseMove(String s, boolean flag) {
        removeMouseMove(s);
        if (flag && isContainer()) {
            List controls = getControls();
            int i = controls.size();
            for (int j = 0; j < i; j++) {
                ThemedControl guiform = (ThemedControl) controls.get(j);
                guiform.removeMouseMove(s, flag);
            }
        }
    }

    public void removeMouseUp(String s) {
        MouseEventListener listener = detachControl(s);
        removeTouchListener(listener);
    }

    public void removeMouseUp(String s, boolean flag) {
        removeMouseUp(s);
        if (flag && isContainer()) {
            List controls = getControls();
            int i = controls.size();
            for (int j = 0; j < i; j++) {
                ThemedControl guiform = (ThemedControl) controls.get(j);
                guiform.removeMouseUp(s, flag);
            }
        }
    }

    public void removeMove(String s) {
        EventCallback guievent = detachTarget(s);
        if (guievent != null) {
            removeColorListener(guievent);
        }
    }

    public void removePaint(String s) {
        Callback handler = (Callback) cache.remove(s);
        if (handler != null) {
            RenderContextCallback renderlistener = (RenderContextCallback) handler;
            removeInputListener(renderlistener);
        }
    }

    public void removeParentChanged(String s) {
        EventCallback guievent1 = detachTarget(s);
        if (guievent1 != null) {
            removeParentListener(guievent1);
        }
    }

    public void removeParticleEffect(String s) {
        resourceLoader.loadWidget(s, this);
    }

    public void removePathMove() {
        stopPlayback();
    }

    public void removeResize(String s) {
        EventCallback guievent = detachTarget(s);
        if (guievent != null) {
            removeGroupListener(guievent);
        }
    }

    public void removeSizeChanged(String s) {
        EventCallback guievent = detachTarget(s);
        if (guievent != null) {
            removeAnchorListener(guievent);
        }
    }

    public void removeTimer(String s) {
        EventCallback guievent = detachTarget(s);
        if (guievent != null) {
            removeTimer2(guievent);
        }
    }

    public void removeVisibleChanged(String s) {
        EventCallback guievent2 = detachTarget(s);
        if (guievent2 != null) {
            removeVisibleListener(guievent2);
        }
    }

    private void relayoutChildren() {
        resourceLoader = UiManager.getInstance();
        cache = new Hashtable();
        spriteSheet = resourceLoader.getAnimationSet();
        primaryLayer = new SpritePlayer(spriteSheet);
        secondaryLayer = new SpritePlayer(spriteSheet);
    }

    protected void paintAll(Graphics g) {
        paintHover(g);
        paintCurrent(g);
    }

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

    @Override
    public void setChecked(boolean flag) {
        super.setChecked(flag);
        if (flag) {
            setState2((byte)3);
        }
        else {
            setState2((byte)1);
        }
    }

    @Override
    public void setEnabled(boolean flag) {
        super.setEnabled(flag);
        setState2(flag ? (isChecked() ? (byte)3 : (byte)1) : (byte)4);
    }

    // Restarts the primary layer and reports the change when the new state uses another theme.
    protected final void setState2(byte newState) {
        if (primaryLayer != null && themes != null) {
            if (themes[newState] != themes[state2]) {
                primaryLayer.reset();
                stateMachine.setEndDirection((byte) newState);
                stateMachine.setStartDirection(state2);
                fireStateChange(stateMachine);
            }
        }
        state2 = newState;
    }

    public void setTheme(byte byte0, FrameSequence view) {
        themes[byte0] = view;
    }

    public void setUIActionLoopCount(FrameSequence action, int i, boolean flag,
            String s) {
        EventCallback guievent = lookupTarget(s);
        playAction(action, i, flag, guievent);
    }

    public void setUIPainterLoopCount(AnimatedDrawable painter, int i, boolean flag,
            String s) {
        EventCallback guievent = lookupTarget(s);
        playPainter(painter, i, flag, guievent);
    }

    public final void applyTheme(ScrollEventHandler listener) {
        getListeners().add(stateKey, listener);
        if (themes[0] == null) {
            stateMachine.setEndDirection((byte) 1);
            stateMachine.setStartDirection((byte) 0);
            fireStateChange(stateMachine);
        }
    }

    @Override
    protected final void applyHeight(int param) {
        super.applyHeight(param);
        centerY = (short) (getHeight() >> 1);
    }

    @Override
    protected final void applyWidth(int param) {
        super.applyWidth(param);
        centerX = (short) (getWidth() >> 1);
    }

    @Override
    protected final boolean dispatchTouchUp(MouseEvent touchevent, int i, int j, int k, int l, int k2,
            Hashtable s) {
        return super.dispatchTouchUp(touchevent, i, j, k, l, k2, s);
    }

    @Override
    protected final boolean dispatchTouch(MouseEvent touchevent, int i, Hashtable s) {
        boolean flag = super.dispatchTouch(touchevent, i, s);
        if (flag) {
            if (isEnabled())
                setState2((byte)2);
        }
        return flag;
    }

    private void paintLayer(Graphics graphics, SpritePlayer sprite,
            FrameSequence caction, int i) {
        sprite.step(caction);
        boolean flag2 = slotFlags[i];
        if (flag2) {
            boolean flag1 = sprite
                    .isLooped();
            if (flag1) {
                sprite.seekLast(caction);
            }
        }
        sprite.drawSequenceFrame(graphics, caction, centerX, centerY,
                isFlipX(), getScaleX(), getScaleY());
    }

    private void paintLayerGroup(Graphics graphics, SpritePlayer sprite,
            SpriteFrame framegroup) {
        sprite.drawFrame(graphics, framegroup, centerX, centerY,
                isFlipX(), getScaleX(), getScaleY());
    }

    private void updateState(ArchiveHolder view) {
        switch (state2) {
            case 0:
                boolean flag = view != null;
                if (flag) {
                    flag = view instanceof FrameSequence;
                }
                if (flag) {
                    boolean flag1 = primaryLayer.isLooped();
                    if (flag1) {
                        setState2((byte)1);
                    }
                }
                else {
                    setState2((byte)1);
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
        accepts(stateKey, action);
    }

    protected final ArchiveHolder getFormBounds() {
        return themes[2];
    }

    @Override
    public Control getParentForm() {
        Control parentForm = super.getParentForm();
        return parentForm != null ? parentForm : this;
    }

    @Override
    protected final void drawShapes(RenderContext renderevent) {
        if (getState() != 2) {
            super.drawShapes(renderevent);
            if (showOverlay) {
                super.drawText(renderevent.getGraphics());
            }

            if (animator != null) {
                animator.update(renderevent.getGraphics());
            }
        }
    }

    @Override
    public final void paintSelf(RenderContext renderevent) {
        super.drawShapes(renderevent);
        Graphics g = renderevent.getGraphics();
        if (showOverlay) {
            super.drawText(renderevent.getGraphics());
        }
        if (animator != null) {
            animator.update(g);
        }
    }

    protected final void paintHover(Graphics g) {
        if (themes != null) {
            ArchiveHolder view = themes[6];
            if (view != null) {
                boolean flag = view instanceof FrameSequence;
                if (flag) {
                    FrameSequence caction = (FrameSequence) view;
                    paintLayer(g, secondaryLayer, caction, 6);
                } else {
                    flag = view instanceof SpriteFrame;
                    if (flag) {
                        SpriteFrame framegroup = (SpriteFrame) view;
                        paintLayerGroup(g, secondaryLayer, framegroup);
                    }
                }
            }
        }
    }

    @Override
    protected final void paintContent(RenderContext renderevent) {
        Graphics g = renderevent.getGraphics();
        super.drawBorder(g);
        paintAll(g);
        if (!showOverlay) {
            super.drawText(g);
        }
    }

    protected final void paintCurrent(Graphics g) {
        if (themes != null) {
            ArchiveHolder view = themes[state2];
            if (view != null) {
                boolean flag = view instanceof FrameSequence;
                if (flag) {
                    FrameSequence caction = (FrameSequence) view;
                    paintLayer(g, primaryLayer, caction, state2);
                    updateState(caction);
                } else {
                    flag = view instanceof SpriteFrame;
                    if (flag) {
                        SpriteFrame framegroup = (SpriteFrame) view;
                        paintLayerGroup(g, primaryLayer, framegroup);
                        updateState(framegroup);
                    }
                }
            }
        }
    }

    protected void readControls(DataInputStream stream) {
        try {
            int i = stream.readInt();
            for (int j = 0; j < i; j++) {
                Control widget = UiManager.readWidget(stream);
                addControl(widget);
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    protected void readProperties(DataInputStream stream) {
        try {
            String s = stream.readUTF();

            setName(s);
            int i = stream.readInt();
            setAnchor(i);
            short word0 = stream.readShort();
            applyLeft(word0);
            short word1 = stream.readShort();
            applyTop(word1);
            short word2 = stream.readShort();
            applyWidth(word2);
            short word3 = stream.readShort();
            applyHeight((int) word3);
            Rect rectangle = getClientRectangle();
            short word4 = stream.readShort();
            rectangle.x = word4;
            short word5 = stream.readShort();
            rectangle.y = word5;
            short word6 = stream.readShort();
            rectangle.width = word6;
            short word7 = stream.readShort();
            rectangle.height = word7;
            saveRestRectangle();
            boolean flag = stream.readBoolean();
            setVisible(flag);
            boolean flag1 = stream.readBoolean();
            setIgnoreInput(flag1);
            boolean flag2 = stream.readBoolean();
            if (flag2) {
                super.setEnabled(flag2);
            }
            else {
                setEnabled(flag2);
            }
            boolean flag3 = stream.readBoolean();
            if (flag3 == false) {
                super.setChecked(flag3);
            }
            else {
                setChecked(flag3);
            }
            boolean flag4 = stream.readBoolean();
            setClipToParent(flag4);
            boolean flag5 = stream.readBoolean();
            setResponseClientRectangle(flag5);
            byte byte0 = stream.readByte();
            setTouchMode((byte) byte0);
            byte byte1 = stream.readByte();
            int j = CompareHelper.toIndex(byte1);
            setOrderIndex(j);
            byte byte2 = stream.readByte();
            int k = CompareHelper.toIndex(byte2);
            setGroupIndex(k);
            clearPath();
            int l = stream.readInt();
            setBorderColor(l);
            int i2 = stream.readInt();
            setBackColor(i2);
            stream.readInt();
            int k2 = stream.readInt();
            setForeBorderColor(k2);
            int l2 = stream.readInt();
            setForeColor(l2);
            byte byte3 = stream.readByte();
            setFontSize((byte) byte3);
            int i3 = stream.readInt();
            int j3 = i3;
            String s1 = ScriptSystem.getInstance().getText(j3);
            setText(s1);
            short word8 = stream.readShort();
            setTextAlign((short) word8);
            boolean flag6 = stream.readBoolean();
            showOverlay = flag6;

            short word9 = stream.readShort();
            setLayer((short) word9);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public final ThemedControl readThemeData(DataInputStream stream) {
        try {
            readProperties(stream);
            SpriteArchive imageArchive = spriteSheet;
            SpriteSource[] iarray = imageArchive.getSprites();
            ArchiveHolder[] views = new ArchiveHolder[7];

            // Each slot: 0 = none, 1 = frame sequence, 2 = single frame of a sequence.
            for (int i = 0; i < views.length; i++) {
                byte byte0 = stream.readByte();
                switch (byte0) {
                case 0:
                    views[i] = null;
                    break;
                case 1:
                    short word0 = stream.readShort();
                    short word1 = stream.readShort();
                    SpriteSource editorimage = iarray[word0];
                    FrameSequence caction = editorimage.getSequences()[word1];
                    views[i] = caction;
                    break;
                case 2:
                    short word2 = stream.readShort();
                    short word3 = stream.readShort();
                    short word4 = stream.readShort();
                    SpriteSource editorimage1 = iarray[word2];
                    FrameSequence caction1 = editorimage1.getSequences()[word3];
                    SpriteFrame framegroup = caction1.getFrames()[word4];
                    views[i] = framegroup;
                    break;
                }
            }

            boolean[] flags = new boolean[7];
            for (int j = 0; j < flags.length; j++) {
                boolean flag = stream.readBoolean();
                flags[j] = flag;
            }

            themes = views;
            slotFlags = flags;

            UiManager loader = resourceLoader;
            readControls(stream);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }

        return this;
    }

    @Override
    public void setWidth(int param) {
        super.setWidth(param);
        centerX = (short) (getWidth() >> 1);
    }

    @Override
    public void setHeight(int param) {
        super.setHeight(param);
        centerY = (short) (getHeight() >> 1);
    }

    // Rethrows any throwable unchanged, including checked ones.
    @SuppressWarnings("unchecked")
    protected static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

}
