/*
 * Base class for the UI control tree: each control keeps its position relative to its parent, a
 * size, the default geometry it first got and its distances to the parent's right and bottom
 * edges, and rebuilds these when it is moved, resized, anchored or scaled. Events go through the
 * inherited listener registry, keyed by the private static objects below. Drawing happens in
 * render, which translates the graphics to the control, clips it to the parent, fires the painter
 * event to every registered draw handler, draws visible overlapping children in list order, and
 * then moves any queued scale and alpha tweens on by one frame. Touch input runs in three steps:
 * dispatchTouch hit-tests children topmost first and stores the control that was hit in a
 * hashtable under the touch key. dispatchTouchUp then reports pointer movement to that control,
 * and releaseTouch removes it and decides whether it gets a touch event. releaseResources frees
 * the whole subtree.
 */
package com.fennorix.ui.action;

import com.fennorix.engine.data.FrameSequence;
import com.fennorix.engine.data.model.paint.ModelPainter;
import com.fennorix.engine.path.PathManager;
import com.fennorix.engine.path.PathPoints;
import com.fennorix.engine.data2.IndexRecord;
import com.fennorix.engine.data2.TextRenderer;
import com.fennorix.engine.form.UiManager;
import com.fennorix.engine.scene.ScriptSystem;
import com.fennorix.platform.core.AssetLoader;
import com.fennorix.platform.resource.BitmapFontManager;
import com.fennorix.core.graphics.Font;
import com.fennorix.core.graphics.Graphics;
import com.fennorix.core.view.Canvas;
import com.fennorix.ui.draw.shape.Point;
import com.fennorix.base.geom.shape.Rect;
import com.fennorix.ui.draw.shape.ShapeItem;

/**
 * UI 공통 컨트롤
 * 
 * @see com.fennorix.ui.action.BaseAction
 */
public abstract class Control extends com.fennorix.ui.action.BaseAction implements java.lang.Cloneable {
    /**
     * Each of these static objects is used here only as a distinct key into the inherited listener
     * registry. The names do not always match when they fire: resizeEvent fires after a child is
     * added, alphaEvent after a position change, and childAddedEvent when a move animation ends,
     * so check the fire method before you subscribe.
     */
    private static final java.lang.Object displayEvent = new java.lang.Object();
    
    /**
     * 그리기 이벤트
     */
    private static final java.lang.Object painterEvent = new java.lang.Object();
    
    /**
     * Fired by refresh with a new Command, so every colour, text, visibility or enabled change
     * that calls refresh reaches listeners added through addStateListener.
     */
    private static final java.lang.Object stateEvent = new java.lang.Object();
    
    /**
     * 부모 이벤트
     */
    private static final java.lang.Object parentEvent = new java.lang.Object();
    
    /**
     * Fired on the form control, not on the child, by attachForm once for each control attached to
     * that form; addLayoutListener subscribes to it.
     */
    private static final java.lang.Object childEvent = new java.lang.Object();
    
    /**
     * Fired by dispatchTouch after this control takes a press; addHoverListener and
     * removeHoverListener use this key.
     */
    private static final java.lang.Object focusEvent = new java.lang.Object();
    
    /**
     * Fired by releaseTouch on the captured control at every release, before it checks whether the
     * pointer is still inside; addFocusListener subscribes.
     */
    private static final java.lang.Object enterEvent = new java.lang.Object();
    
    /**
     * Fired by fireEnabledChanged; addSelectListener subscribes.
     */
    private static final java.lang.Object selectEvent = new java.lang.Object();
    
    /**
     * Fired first by fireColorChanged, which applyLeft and applyTop call whenever the position
     * really changes.
     */
    private static final java.lang.Object colorEvent = new java.lang.Object();
    
    /**
     * Fired by fireColorChanged after colorEvent, with the event argument that was passed in.
     */
    private static final java.lang.Object alphaEvent = new java.lang.Object();
    
    /**
     * Fired together with groupEvent by fireAnchorChanged, which applyWidth and applyHeight call
     * when the size changes.
     */
    private static final java.lang.Object anchorEvent = new java.lang.Object();
    
    /**
     * Fired by fireAnchorChanged right after anchorEvent.
     */
    private static final java.lang.Object groupEvent = new java.lang.Object();
    
    /**
     * 배경색 이벤트
     */
    private static final java.lang.Object backColorEvent = new java.lang.Object();
    
    /**
     * Fired by fireForeColorChanged when the text colour or the text border colour changes.
     */
    private static final java.lang.Object alphaFadeEvent = new java.lang.Object();
    
    /**
     * Fired by fireTextChanged after each of the setText and setDigitalText variants.
     */
    private static final java.lang.Object sizeEvent = new java.lang.Object();
    
    /**
     * fireKeyChanged fires this key when a key goes up (down is false), and holdEvent when it goes
     * down.
     */
    private static final java.lang.Object pressEvent = new java.lang.Object();
    
    /**
     * Fired by fireKeyChanged when a key goes down.
     */
    private static final java.lang.Object holdEvent = new java.lang.Object();
    
    /**
     * Fired by fireTouch while the control is enabled.
     */
    private static final java.lang.Object touchEvent = new java.lang.Object();
    
    /**
     * Fired by dispatchTouch on a press of an enabled control; if a listener returns true and
     * soundId is positive, the sound plays.
     */
    private static final java.lang.Object clickEvent = new java.lang.Object();
    
    /**
     * Fired by dispatchTouchUp on pointer movement when the captured control is not in touch mode
     * 2 and is enabled.
     */
    private static final java.lang.Object overEvent = new java.lang.Object();
    
    /**
     * Fired by fireTouch in place of touchEvent when the control is disabled; addLeaveListener
     * subscribes.
     */
    private static final java.lang.Object releaseEvent = new java.lang.Object();
    
    /**
     * Fired by dispatchTouch in place of clickEvent when the control is disabled; the sound rule
     * is the same.
     */
    private static final java.lang.Object blurEvent = new java.lang.Object();
    
    /**
     * Fired by dispatchTouchUp in place of overEvent when the control is disabled.
     */
    private static final java.lang.Object focusLostEvent = new java.lang.Object();
    
    /**
     * 보이기 이벤트
     */
    private static final java.lang.Object visibleEvent = new java.lang.Object();
    
    /**
     * 사용가능 이벤트
     */
    private static final java.lang.Object enabledEvent = new java.lang.Object();
    
    /**
     * Fired by fireChildrenChanged, which addControl and insertControl call on the control that
     * received the call, not on the owner the child ended up in.
     */
    private static final java.lang.Object resizeEvent = new java.lang.Object();
    
    /**
     * 자식 삭제 이벤트
     */
    private static final java.lang.Object childRemovedEvent = new java.lang.Object();
    
    /**
     * playSpriteAnimation registers its callback under this key and stopPlayback clears every
     * listener on it; fireShaderChanged fires it. It is package-visible, unlike most keys.
     */
    static final java.lang.Object shaderEvent = new java.lang.Object();
    
    /**
     * startTimer registers each timer callback here and removeTimer removes it; fireTimer fires
     * it.
     */
    private static final java.lang.Object timerEvent = new java.lang.Object();
    
    /**
     * animateMoveTo registers its callback here; fireChildrenAdded fires it when a move finishes
     * at once, and stopMove clears every listener on it.
     */
    static final java.lang.Object childAddedEvent = new java.lang.Object();
    
    /**
     * playAction registers its listener here; removeUIAction removes it, clearUIAction clears the
     * whole key, and fireSelected fires it.
     */
    private static final java.lang.Object selectedEvent = new java.lang.Object();
    
    /**
     * Text with the colour markup removed: for marked-up text it is the parts joined together, and
     * drawText measures it to get the width passed with each part.
     */
    private java.lang.String plainText;
    /**
     * Set by setText when the text has colour tags: textParts[i] is drawn in textPartColors[i].
     * Both arrays are null when the last text had no tags.
     */
    private java.lang.String[] textParts;
    private int[] textPartColors;
    
    /**
     * DigitalText 컨트롤
     */
    TextRenderer digitalText;
    
    private boolean clipToParent;
    
    /**
     * ClientRectangle 반응 여부
     */
    private boolean responseClientRectangle;
    private boolean checked;
    
    /**
     * 부모 컨트롤
     */
    private Control parent;
    
    /**
     * 부모 폼 컨트롤
     */
    private Control parentForm;
    /**
     * Set to 0 each time animateMoveTo or playSpriteAnimation starts a path; this class never
     * reads it.
     */
    int stepIndex;
    /**
     * The active sprite path handler. While it is non-null, playSpriteAnimation does nothing;
     * stopPlayback or clearAnimation sets it back to null.
     */
    RenderContextCallback animation;
    /**
     * Positions precomputed by animateMoveTo, one per step; the first is the start position and
     * the target itself is not stored. clearPath empties it.
     */
    Point[] pathPoints;
    /**
     * The handler registered for the current animateMoveTo; stopMove unregisters it from the
     * painter event.
     */
    private RenderContextCallback moveAnimation;
    /**
     * Press position in this control's local coordinates, recorded by dispatchTouch;
     * dispatchTouchUp adds the movement offsets to it.
     */
    private int pressX;
    /**
     * Maps each timer callback to its RepeatCounter; created on the first startTimer, so it stays
     * null for controls that never use timers.
     */
    java.util.HashMap timers;
    /**
     * FIFO queue of scale tweens. render advances only the head, one frame per call, and sets the
     * field to null once the queue is empty.
     */
    java.util.List moveSteps;
    /**
     * FIFO queue of alpha tweens, processed by render in the same way as moveSteps.
     */
    java.util.List alphaSteps;
    
    /**
     * 제어 태그
     */
    java.lang.Object tag;
    
    /**
     * 삭제된 컨트롤 목록
     */
    java.util.List removedControls;
    /**
     * Platform canvas whose bounds follow this control's screen position and size on every
     * applyLeft, applyTop, applyWidth, applyHeight and applyScale.
     */
    Canvas webViewClient;
    
    /**
     * 그리기 도형 목록
     */
    java.util.List shapes;
    /**
     * A value of 1 blocks touch, click, blur, over and focus-lost events in fireTouch,
     * dispatchTouch and dispatchTouchUp; the other values do not. No event fires when it changes.
     */
    private byte state;
    /**
     * Played through AssetLoader only when the click or blur listeners return true and the id is
     * above zero.
     */
    private short soundId;
    private int pressY;
    
    /**
     * 제어 이름
     */
    private java.lang.String name;
    /**
     * Distance from this control's bottom edge to its parent's bottom edge; it is recomputed
     * whenever top, height or parent changes, and bottom anchors use it to keep that gap.
     */
    private int bottomMargin;
    /**
     * Distance from the right edge to the parent's right edge, e.g. parent width 320, left 20,
     * width 100 gives 200; right anchors and relayoutChildren keep this gap.
     */
    private int rightMargin;
    
    /**
     * 제어 정렬 타입
     */
    private int anchor;
    
    /**
     * 위치
     */
    Point location;
    /**
     * Set to the list index, or the list size, when the control is added; no existing sibling is
     * renumbered.
     */
    private short layer;
    /**
     * Chosen value picks the alignment point and anchor in drawText; 2048, 4096 and 8192 switch to
     * boxed or wrapped drawing.
     */
    private short textAlign;
    
    /**
     * 터치 처리 타입
     */
    private byte touchMode;
    
    /**
     * 터치 좌표
     */
    MouseEvent touchPoint = new MouseEvent();
    
    /**
     * 그리기 처리기
     */
    RenderContext renderer = new RenderContext();
    
    /**
     * 자식 추가/삭제 이벤트 인자
     */
    ChildSet childSet = new ChildSet();
    /**
     * The default geometry, where -1 means not yet recorded. The first applyLeft, applyTop,
     * applyWidth or applyHeight stores its value; setLeft and the other setters reset it to -1 so
     * the new value becomes the default. applyScale and setScale scale from these values.
     */
    private int defaultLeft = -1;
    private int defaultTop = -1;
    private int defaultWidth = -1;
    private int defaultHeight = -1;
    private int orderIndex = -1;
    private int groupIndex = -1;
    boolean flipX = false;
    
    /**
     * 셰이더 인덱스
     */
    private int shader = -1;
    /**
     * Registered as a painter listener the first time addShape runs, so a control with no shapes
     * has no shape handler.
     */
    private RenderContextCallback paintAction = new WidgetClipHandler(this);
    
    /**
     * 캡션
     */
    java.lang.String text = "";
    /**
     * Scale factors taken from percentages (150 becomes 1.5); drawText also passes them to the
     * font.
     */
    float scaleX = 1;
    float scaleY = 1;
    /**
     * Applied to the graphics for this control's own painting in render and reset to 0xFF
     * afterwards; children use their own value.
     */
    private int alpha = 255;
    /**
     * Colours are packed ints; fireColorChanged reads the top byte of backColor as its alpha.
     */
    private int backColor = -1;
    private int borderColor = -16777216;
    private int foreColor = -16777216;
    private int foreBorderColor = 0;
    private byte fontSize = 12;
    /**
     * When false, render skips this control's own painting but still visits its children; a parent
     * skips a child whose paint or visible flag is false.
     */
    private boolean paint = true;
    private boolean enabled = true;
    /**
     * Cleared by releaseResources. After that, release does nothing and dispatchTouchUp ignores
     * the control even if a touch table still holds it.
     */
    boolean created = true;
    private boolean visible = true;
    /**
     * When true, the control accepts presses whose touch key is not 0; otherwise only key 0 is
     * accepted.
     */
    private boolean ignoreInput = false;
    /**
     * Selects the digitalText renderer in drawText; setText(String) clears it, and setDigitalText
     * and setText(String, short) set it.
     */
    private boolean digital = false;
    /**
     * One scratch rectangle shared by getBounds, getFormBounds, getLocalBounds and render. Each
     * call overwrites it, so callers must read the result before the next call.
     */
    Rect bounds = new Rect();
    
    /**
     * 클라이언트 영역
     */
    Rect clientRectangle = new Rect();
    
    /**
     * 기준 클라이언트 영역
     */
    Rect restRectangle = new Rect();
    
    /**
     * 하위 컨트롤 목록
     */
    java.util.List controls;
    
    /**
     * 페인터 상태값
     */
    java.util.HashMap painterSlots;
    
    /**
     * 페인터 이벤트 처리기
     */
    java.util.HashMap painterHandles;
    
    /**
     * 에니메이션 정보
     */
    java.util.HashMap actionSlots;
    
    /**
     * 에니메이션 이벤트 처리기
     */
    java.util.HashMap actionHandles;
    /**
     * Registered as a release listener and as a painter listener in the constructor;
     * removeBasePaintEvent can later unregister the paint one.
     */
    private EventCallback baseLayoutAction;
    private RenderContextCallback basePaintAction;
    /**
     * left and top are relative to the parent; getLeftToScreen and getTopToScreen add up the
     * ancestors' values.
     */
    private int left;
    private int top;
    private int width;
    private int height;
    
    /**
     * 제어 정보
     */
    protected Control() {
        super();
        
        // isContainer decides whether this control gets its own child list; a control without one
        // hands added children to its parent in addControl and insertControl.
        if(this.isContainer())
            this.controls = new java.util.ArrayList();
        
        this.painterSlots = new java.util.HashMap();
        this.painterHandles = new java.util.HashMap();
        this.actionSlots = new java.util.HashMap();
        this.actionHandles = new java.util.HashMap();
        // Every control starts with these two handlers, so drawShapes always has at least the base
        // paint handler to call, until removeBasePaintEvent removes it.
        this.baseLayoutAction = new WidgetEndHandler(this);
        this.addReleaseListener(this.baseLayoutAction);
        this.basePaintAction = new WidgetRenderHandler(this);
        this.addInputListener(this.basePaintAction);
    }
    
    /**
     * 제어 정보
     * 
     * @param w
     * @param h
     */
    protected Control(int w, int h) {
        // Calls the no-argument constructor first so the maps and base handlers exist. The fields
        // are then set directly, so defaults stay at -1 and no change events fire.
        this();
        
        this.left = 0;
        this.top = 0;
        this.width = w;
        this.height = h;
    }
    
    /**
     * 정렬 타입에 따른 위치 적용
     * 
     * @param w
     * @param ht
     */
    private void applyAnchor(int w, int ht) {
        // w and ht are the new, already scaled size. Anchors on the left edge scale left, centre
        // anchors shift by half the size change, and right or bottom anchors keep the scaled
        // margin from the parent edge, e.g. parent width 400, w 120, rightMargin 20, scaleX 1.5
        // gives left 400 - 120 - 30 = 250. The right and bottom anchors read the parent, so they
        // need one.
        switch(this.anchor) {
        case 4097: // 상단 좌측
            this.applyLeft((int)(this.left * this.scaleX));
            this.applyTop((int)(this.top * this.scaleY));
            break;
        case 4112: // 상단 중앙
            // this.width is still the old width here, e.g. left 50 and width 100 growing to 150
            // gives 50 + (100 - 150) / 2 = 25; this is why position is applied before size.
            this.applyLeft(this.left + (this.width - w) / 2);
            this.applyTop((int)(this.top * this.scaleY));
            break;
        case 4352: // 상단 우측
            this.applyLeft((int)(this.parent.width - w - this.rightMargin * this.scaleX));
            this.applyTop((int)(this.top * this.scaleY));
            break;
        case 65537: // 중간 좌측
            this.applyLeft((int)(this.left * this.scaleX));
            this.applyTop(this.top + (this.height - ht) / 2);
            break;
        case 65552: // 중간 중앙
            this.applyLeft(this.left + (this.width - w) / 2);
            this.applyTop(this.top + (this.height - ht) / 2);
            break;
        case 65792: // 중간 우측
        	this.applyLeft((int)(this.parent.width - w - this.rightMargin * this.scaleX));
            this.applyTop(this.top + (this.height - ht) / 2);
            break;
        case 1048577: // 하단 좌측
            this.applyLeft((int)(this.left * this.scaleX));
            this.applyTop((int)(this.parent.height - ht - this.bottomMargin * this.scaleY));
            break;
        case 1048592: // 하단 중앙
        	this.applyLeft(this.left + (this.width - w) / 2);
            this.applyTop((int)(this.parent.height - ht - this.bottomMargin * this.scaleY));
            break;
        case 1048832: // 하단 우측
        	this.applyLeft((int)(this.parent.width - w - this.rightMargin * this.scaleX));
            this.applyTop((int)(this.parent.height - ht - this.bottomMargin * this.scaleY));
            break;
        // Any other anchor value, including 0, leaves the position alone; the size and client
        // rectangle below are still updated.
        default:
            break;
        }
        
        this.applyWidth(w);
        this.applyHeight(ht);
        // The client rectangle is always rebuilt from the saved restRectangle times the scale, so
        // repeated scaling does not pile up on the client area.
        this.clientRectangle.x = (int)(this.restRectangle.x * this.scaleX);
        this.clientRectangle.y = (int)(this.restRectangle.y * this.scaleY);
        this.clientRectangle.width = (int)(this.restRectangle.width * this.scaleX);
        this.clientRectangle.height = (int)(this.restRectangle.height * this.scaleY);
    }
    
    /**
     * Adds a line, outline or filled rectangle. The first shape creates the list and registers
     * paintAction. The shared ShapeItem is filled in and used to check for an equal entry; only
     * when none exists is a copy stored, so duplicates are ignored and the shared item is never
     * kept.
     */
    private void addShape(int type, int x, int y, int w, int h, int dx, int dy) {
        if(this.shapes == null) {
            this.shapes = new java.util.ArrayList();
            this.addInputListener(this.paintAction);
        }
        
        ShapeItem.SHARED.set(type, x, y, w, h, dx, dy);
        
        if(!this.shapes.contains(ShapeItem.SHARED))
            this.shapes.add(ShapeItem.SHARED.copy());
    }
    
    /**
     * 컨트롤 터치 이벤트
     * 
     * @param evt
     */
    private void fireTouch(MouseEvent evt) {
        // State 1 drops the event. Otherwise an enabled control gets touchEvent and a disabled one
        // gets releaseEvent.
        switch(this.state) {
        case 1:
            return;
        default:
            if(this.enabled)
                this.fireEvent(touchEvent, evt);
            else
                this.fireEvent(releaseEvent, evt);
        }
    }
    
    /**
     * 등록된 도형 그리기
     * 
     * @param control
     * @param context
     */
    static void paintShapes(Control control, RenderContext context) {
        // Draws each stored shape in insertion order with the context's graphics; it draws nothing
        // when no shape was ever added.
        if(control.shapes != null) {
            Graphics g = context.getGraphics();
            ShapeItem item;
            for(java.util.Iterator iter = control.shapes.iterator(); iter.hasNext();) {
                item = (ShapeItem) iter.next();
                item.draw(g);
            }
        }
    }
    
    /**
     * 자식 추가 이벤트 발생
     * 
     * @param set
     */
    private void fireChildrenChanged(ChildSet set) {
        // Fires resizeEvent with the shared ChildSet, which holds the control just added.
        this.fireEvent(resizeEvent, set);
    }
    
    /**
     * 위치 변경 이벤트 발생
     */
    private void fireColorChanged(ChangeType evt) {
        // Fires colorEvent with ChangeType.DEFAULT whatever was passed in, then alphaEvent with
        // the argument; in between, backColor's top byte may trigger a refresh.
        ChangeType type = ChangeType.DEFAULT;
        this.fireEvent(colorEvent, type);
        byte backAlpha = ((byte)((this.backColor >> 24) & 0xFF));
        if(backAlpha < 255)
            this.refresh();
        this.fireEvent(alphaEvent, evt);
    }
    
    /**
     * 배율 적용
     * 
     * @param scaleXPercent
     * @param scaleYPercent
     */
    private void applyScale(int scaleXPercent, int scaleYPercent) {
        // Scales from the recorded defaults. It first copies them back straight into the fields
        // (no events) and resets the client rectangle, then recomputes the margins against the
        // parent's defaults and lets applyAnchor apply the scaled values through the change-firing
        // setters. It relies on the defaults being recorded, because -1 would be copied in as it
        // is.
        this.left = this.defaultLeft;
        this.top = this.defaultTop;
        this.width = this.defaultWidth;
        this.height = this.defaultHeight;
        this.clientRectangle.x = this.restRectangle.x;
        this.clientRectangle.y = this.restRectangle.y;
        this.clientRectangle.width = this.restRectangle.width;
        this.clientRectangle.height = this.restRectangle.height;
        
        if(this.parent != null) {
        	this.rightMargin = this.parent.defaultWidth - this.left - this.width;
        	this.bottomMargin = this.parent.defaultHeight - this.top - this.height;
        }
        
        // The web view is placed at the unscaled bounds here; the applyLeft, applyTop, applyWidth
        // and applyHeight calls made by applyAnchor then move it to the scaled ones.
        if(this.webViewClient != null)
        	this.webViewClient.setBounds(this.getLeftToScreen(), this.getTopToScreen(), this.width, this.height);
        
        this.scaleX = scaleXPercent / 100.0f;
        this.scaleY = scaleYPercent / 100.0f;
        // The size is scaled from the default, e.g. a default width of 200 at 150 percent passes
        // 300 to applyAnchor.
        this.applyAnchor((int)(this.width * this.scaleX), (int)(this.height * this.scaleY));
        
        // Children get the same percentages, so a whole subtree rescales from its own defaults.
        if(this.controls != null) {
            Control child;
            for(java.util.Iterator iter = this.controls.iterator(); iter.hasNext();) {
                child = (Control) iter.next();
                child.applyScale(scaleXPercent, scaleYPercent);
            }
        }
    }
    
    /**
     * Fills the shared ShapeItem with the given values and removes one equal stored shape, if any;
     * the shape listener stays registered even when the list becomes empty.
     */
    private void removeShape(int type, int x, int y, int w, int h, int dx, int dy) {
        if(this.shapes != null) {
            ShapeItem.SHARED.set(type, x, y, w, h, dx, dy);
            this.shapes.remove(ShapeItem.SHARED);
        }
    }
    
    /**
     * x and y are in the parent's coordinates. With responseClientRectangle they are made local
     * and tested against the client rectangle, e.g. left 10 and a client rect from x 5 of width 20
     * accept x 20 (local 10). Otherwise the full bounds are tested.
     */
    private boolean containsPoint(int x, int y) {
        return this.responseClientRectangle ? this.clientRectangle.contains(x - this.left, y - this.top) : this.getBounds().contains(x, y);
    }
    
    /**
     * Clears each slot before dropping the array, leaving pathPoints null.
     */
    private void clearPath() {
        if(this.pathPoints != null) {
            for(int i = 0; i < this.pathPoints.length; i++)
                this.pathPoints[i] = null;
            
            this.pathPoints = null;
        }
    }
    
    /**
     * Frees a control and its subtree: text renderer, render context, all animation states, timers
     * and tweens, then release on every child and every removed child, then the web view. Most
     * fields end up null and created is false, so the control cannot be drawn or used again after
     * this.
     */
    static void releaseResources(Control control) {
        control.tag = null;
        control.text = null;
        
        if(control.digitalText != null) {
        	control.digitalText.freeResources();
        	control.digitalText = null;
        }
        
        control.created = false;
        control.location = null;
        control.bounds = null;
        control.clientRectangle = null;
        control.restRectangle = null;
        control.renderer.freeResources();
        control.renderer = null;
        control.childSet = null;
        
        if(control.shapes != null) {
        	control.shapes.clear();
        	control.shapes = null;
        }
        
        control.painterHandles.clear();
        control.painterHandles = null;
        control.actionHandles.clear();
        control.actionHandles = null;
        
        java.util.Map.Entry entry;
        for(java.util.Iterator iter = control.painterSlots.entrySet().iterator(); iter.hasNext();) {
            entry = (java.util.Map.Entry) iter.next();
            ((AnimationState)entry.getValue()).freeResources();
        }
        
        control.painterSlots.clear();
        control.painterSlots = null;
        
        for(java.util.Iterator iter = control.actionSlots.entrySet().iterator(); iter.hasNext();) {
            entry = (java.util.Map.Entry) iter.next();
            ((AnimationState) entry.getValue()).freeResources();
        }
        
        control.actionSlots.clear();
        control.actionSlots = null;
        
        if(control.timers != null) {
        	for(java.util.Iterator iter = control.timers.entrySet().iterator(); iter.hasNext();) {
                entry = (java.util.Map.Entry) iter.next();
                ((RepeatCounter) entry.getValue()).freeResources();
            }
        	
        	control.timers.clear();
        	control.timers = null;
        }
        
        if(control.moveSteps != null) {
            for(java.util.Iterator iter = control.moveSteps.iterator(); iter.hasNext();) {
                PositionTween tween = (PositionTween) iter.next();
                if(tween != null)
                    tween.freeResources();
            }
            
            control.moveSteps.clear();
            control.moveSteps = null;
        }
        
        if(control.alphaSteps != null) {
            for(java.util.Iterator iter = control.alphaSteps.iterator(); iter.hasNext();) {
                ValueTween tween = (ValueTween) iter.next();
                if(tween != null)
                    tween.freeResources();
            }
            
            control.alphaSteps.clear();
            control.alphaSteps = null;
        }
        
        // Each child's release runs before the list is cleared; release does nothing for a child
        // that is already released.
        if(control.controls != null) {
        	for(int i = 0; i < control.controls.size(); i++) {
        		Control child = (Control)control.controls.get(i);
        		child.release();
        	}
        	
        	control.controls.clear();
        	control.controls = null;
        }
        
        control.touchPoint = null;
        control.clearPath();
        
        if(control.removedControls != null) {
            for(java.util.Iterator iter = control.removedControls.iterator(); iter.hasNext();) {
                Control child = (Control)iter.next();
                child.release();
            }
            
            control.removedControls.clear();
            control.removedControls = null;
        }
        
        if(control.webViewClient != null)
        	control.webViewClient.destroy();
    }
    
    /**
     * Runs after this control's width or height changes, and keeps each child's recorded margins
     * by anchor: centre anchors stretch the width or height to fill the space between the margins,
     * and right or bottom anchors move the child. For example, width growing from 300 to 400 moves
     * a 4352 child of width 50 with rightMargin 20 to left 330. Top-left children (4097) and
     * unknown anchors do not move.
     */
    private void relayoutChildren() {
        if(this.controls != null) {
            Control child;
            for(java.util.Iterator iter = this.controls.iterator(); iter.hasNext();) {
                child = (Control)iter.next();
                switch(child.anchor) {
                case 4112:
                    // applyWidth recomputes rightMargin from the new parent width, so the margin
                    // read here stays the same.
                    child.applyWidth(this.width - child.rightMargin - child.left);
                    break;
                case 4352:
                    child.applyLeft(this.width - child.rightMargin - child.width);
                    break;
                case 65537:
                    child.applyHeight(this.height - child.bottomMargin - child.top);
                    break;
                case 65552:
                    child.applyWidth(this.width - child.rightMargin - child.left);
                    child.applyHeight(this.height - child.bottomMargin - child.top);
                    break;
                case 65792:
                    child.applyLeft(this.width - child.rightMargin - child.width);
                    child.applyHeight(this.height - child.bottomMargin - child.top);
                    break;
                case 1048577:
                    child.applyTop(this.height - child.bottomMargin - child.height);
                    break;
                case 1048592:
                    child.applyWidth(this.width - child.rightMargin - child.left);
                    child.applyTop(this.height - child.bottomMargin - child.height);
                    break;
                case 1048832:
                    child.applyLeft(this.width - child.rightMargin - child.width);
                    child.applyTop(this.height - child.bottomMargin - child.height);
                    break;
                default:
                    break;
                }
            }
        }
    }
    
    /**
     * Refreshes the parent, firing its stateEvent; the root has no parent and nothing happens.
     */
    private void notifyParentChanged() {
    	if(this.parent != null)
    		this.parent.refresh();
    }
    
    /**
     * Position relative to the form root, written into the shared bounds rectangle; after
     * releaseResources it returns Rect.EMPTY.
     */
    private Rect getFormBounds() {
        int left = this.getLeftToForm();
        int top = this.getTopToForm();
        
        Rect rect;
        if(this.bounds == null) {
            rect = Rect.EMPTY;
        }
        else {
            this.bounds.x = left;
            this.bounds.y = top;
            this.bounds.width = this.width;
            this.bounds.height = this.height;
            rect = this.bounds;
        }
        
        return rect;
    }
    
    private void fireAnchorChanged(ChangeType evt) {
        this.fireEvent(anchorEvent, evt);
        this.fireEvent(groupEvent, evt);
    }
    
    private void fireForeColorChanged(ChangeType evt) {
        this.fireEvent(alphaFadeEvent, evt);
    }
    
    private void fireTextChanged(ChangeType evt) {
        this.fireEvent(sizeEvent, evt);
    }
    
    static void resetPath(Control control) {
        control.clearPath();
    }
    
    /**
     * Drops the sprite path handler without unregistering it from the painter event, and always
     * returns null.
     */
    static RenderContextCallback clearAnimation(Control control) {
        control.animation = null;
        return null;
    }
    
    /**
     * 너비 지정
     * 
     * @param value
     */
    protected void applyWidth(int value) {
    	// The first call records the default width even if the value does not change. Only a real
    	// change updates the right margin and the web view, relays out the children, refreshes the
    	// parent and fires anchorEvent and groupEvent.
    	if(this.defaultWidth == -1)
    		this.defaultWidth = value;
    	
        if(value != this.width) {
            this.width = value;
            if(this.parent != null)
            	this.rightMargin = this.parent.width - this.left - this.width;
            
            if(this.webViewClient != null)
            	this.webViewClient.setWidth(this.width);
            
            this.relayoutChildren();
            this.notifyParentChanged();
            this.fireAnchorChanged(ChangeType.DEFAULT);
        }
    }
    
    /**
     * 배율 변경 애니메이션 추가
     * 
     * @param startScaleX - 시작 가로 배율 (%)
     * @param startScaleY - 시작 세로 배율 (%)
     * @param endScaleX
     * @param endScaleY
     * @param steps
     * @param callback
     */
    public final void addMoveAnimation(int startScaleX, int startScaleY, int endScaleX, int endScaleY, int steps, EventCallback callback) {
        // Queues a scale tween that render plays one step per frame. Only when the queue was empty
        // is the start scale applied at once; a tween queued behind another starts when it reaches
        // the head. Its callback is posted to the main loop when it ends.
        if(this.moveSteps == null)
            this.moveSteps = new java.util.ArrayList();
        
        PositionTween tween = new PositionTween(startScaleX, startScaleY, endScaleX, endScaleY, steps, callback);
        if(this.moveSteps.size() == 0)
            this.applyScale(startScaleX, startScaleY);
        
        this.moveSteps.add(tween);
    }
    
    /**
     * 대상 위치 이동 정보 추가
     * 
     * @param dx
     * @param dy
     * @param size
     * @param callback
     */
    public final void animateMoveTo(int dx, int dy, int size, EventCallback callback) {
        // The callback is registered under childAddedEvent before anything else, so both the
        // instant path and the animated path report through that key.
        if(callback != null)
        	this.getListeners().add(childAddedEvent, callback);
        
        int dx2 = dx - this.left;
        int dy2 = dy - this.top;
        
        // No steps or no distance: jump to the target, fire childAddedEvent and unregister the
        // callback, so it runs at most once here.
        if(size <= 0 || dx2 == 0 && dy2 == 0) {
            this.applyLeft(dx);
            this.applyTop(dy);
            this.fireChildrenAdded(ChangeType.DEFAULT);
            if(callback != null)
            	this.getListeners().remove(childAddedEvent, callback);
            return;
        }
        else {
        	this.stepIndex = 0;
        	// atan2 gives the direction; adding 2π to a negative angle leaves cos and sin
        	// unchanged.
        	double angle = Math.atan2(dy2, dx2);
            if(angle < 0d) angle += Math.PI * 2;
            
            float dx3 = left, dy3 = top;
            // Step length is distance / size. From (0,0) to (30,40) with size 5, the distance is
            // 50 and the step is 10, so each point moves by (6,8): (0,0), (6,8), (12,16), (18,24),
            // (24,32). Coordinates are truncated with (int).
            float step = (float)Math.pow(dx2 * dx2 + dy2 * dy2, 0.5) / size;
            float dx4 = (float)(step * Math.cos(angle));
            float dy4 = (float)(Math.sin(angle) * step);
            this.pathPoints = new Point[size];
            
            for(int i = 0; i < size; i++) {
                this.pathPoints[i] = new Point((int)dx3, (int)dy3);
                dx3 += dx4;
                dy3 += dy4;
            }
            
            // The handler gets the exact target, so the last frame can land on (dx, dy), which
            // pathPoints never holds.
            this.moveAnimation = new FrameStepHandler(this, size, dx, dy, callback);
            this.addInputListener(this.moveAnimation);
        }
    }
    
    /**
     * 투명 값 변경 애니메이션 추가
     * 
     * @param start
     * @param end
     * @param duration
     * @param clip
     * @param callback
     */
    public final void addAlphaAnimation(int start, int end, int duration, boolean clip, EventCallback callback) {
        // Queues an alpha tween; when the queue was empty, the start alpha is applied at once with
        // clip as the flag that decides whether children follow.
        if(this.alphaSteps == null)
        	this.alphaSteps = new java.util.ArrayList();
        
        ValueTween tween = new ValueTween(start, end, duration, clip, callback);
        if(this.alphaSteps.size() == 0)
        	this.setAlpha(start, clip);
        
        this.alphaSteps.add(tween);
    }
    
    /**
     * 경로 애니메이션 시작
     * 
     * @param duration
     * @param size
     * @param callback
     */
    public final void playSpriteAnimation(int duration, int size, EventCallback callback) {
        // Does nothing while a path animation is running. The path table comes from script add-in
        // 8: duration picks a path set and size indexes into it. The callback is registered before
        // the lookup, so it stays registered even when that entry is null and no animation starts.
        if(this.animation == null) {
        	PathManager manager = (PathManager)ScriptSystem.getInstance().getAddin(8);
            if(callback != null)
            	this.getListeners().add(shaderEvent, callback);
            
            this.stepIndex = 0;
            PathPoints points = manager.getPath(duration)[size];
            if(points != null) {
            	this.animation = new FrameSequenceHandler(this, points, callback);
                this.addInputListener(this.animation);
            }
        }
    }
    
    /**
     * 하위 컨트롤 삽입
     * 
     * @param index
     * @param value
     */
    public void insertControl(int index, Control value) {
    	// A container inserts at index and uses index as the layer. A control without a list
    	// appends to its parent's list instead and ignores index. The form is passed to the new
    	// subtree, and resizeEvent fires on this control either way.
    	if(this.isContainer()) {
    		value.layer = (short)index;
    		this.controls.add(index, value);
    		value.setParent(this);
        }
        else {
        	Control owner = this.parent;
        	value.layer = (short)owner.controls.size();
        	owner.controls.add(value);
        	value.setParent(owner);
        }
    	
    	if(this.parentForm != null)
    		value.attachForm(this.parentForm);
    	
        this.childSet.setControl(value);
        this.fireChildrenChanged(this.childSet);
    }
    
    /**
     * 타이머 추가
     * 
     * @param size
     * @param callback
     */
    public final void startTimer(int size, EventCallback callback) {
        // Negative sizes are ignored. There is one counter per callback: calling again with the
        // same callback resets the count to 0 but keeps the existing handler and its first size,
        // and creates no new listener.
        if(size < 0)
            return;
        
        if(this.timers == null)
            this.timers = new java.util.HashMap();
        
        RepeatCounter count = (RepeatCounter)this.timers.get(callback);
        if(count == null) {
            count = new RepeatCounter();
            this.timers.put(callback, count);
        }
        
        count.count = 0;
        if(count.callback == null) {
            this.getListeners().add(timerEvent, callback);
            count.callback = new RepeatHandler(this, count, size, callback);
            this.addInputListener(count.callback);
        }
    }
    
    /**
     * 에니메이션 프레임 그리기
     * 
     * @param g
     * @param state
     * @param anim
     * @param left
     * @param top
     * @param mirror
     * @param drawScaleX
     * @param drawScaleY
     * @param flip
     */
    protected void drawPainterAction(Graphics g, AnimationState state, FrameSequence anim, int left, int top, boolean mirror, float drawScaleX, float drawScaleY, boolean flip) {
        // Moves the state on by one frame, then draws that frame; called once per paint, so the
        // animation speed follows the frame rate.
        state.step(anim);
        state.drawSequenceFrame(g, anim, left, top, mirror, drawScaleX, drawScaleY);
    }
    
    /**
     * 누름 이벤트 추가
     * 
     * @param listener
     */
    public final void addPressListener(FrameCallback listener) {
        this.getListeners().add(pressEvent, listener);
    }
    
    /**
     * 터치 이벤트 추가
     * 
     * @param listener
     */
    public final void addTouchListener(MouseEventListener listener) {
        this.getListeners().add(touchEvent, listener);
    }
    
    /**
     * parent holds the parent's graphics and the clip rectangle in the parent's local coordinates.
     * The graphics are translated into this control for the whole call and translated back before
     * the tweens run.
     */
    public void render(RenderContext parent) {
    	Graphics g = parent.getGraphics();
        Rect wrap = parent.getClipRectangle();
        
        int left = this.left;
        int top = this.top;
        g.translate(left, top);
        // After the translate, baseX and baseY are this control's absolute origin and parentX and
        // parentY are the parent's origin.
        int baseX = g.getTranslateX();
        int baseY = g.getTranslateY();
        int parentX = baseX - left;
        int parentY = baseY - top;
        
        if(wrap.x > 0) {
            int overflow = wrap.x - left;
            if(overflow > 0)
                baseX -= overflow;
        }
        
        if(wrap.y > 0) {
            int overflow = wrap.y - top;
            if(overflow > 0)
                baseY -= overflow;
        }
        
        int startX = parentX > baseX ? parentX : baseX;
        int startY = parentY > baseY ? parentY : baseY;
        
        // endX is the nearer of this control's right edge and the parent clip's right edge, e.g.
        // parentX 100, left 50 (baseX 150), wrap.width 120 and width 100 give min(250, 220) = 220.
        int limitX = wrap.width + parentX;
        int endX = this.width + baseX;
        if(limitX <= endX)
            endX = limitX;
        
        int limitY = wrap.height + parentY;
        int endY = this.height + baseY;
        if(limitY <= endY)
            endY = limitY;
        
        // When the parent clip starts at x 0, the clip is the overlap found above in local terms;
        // in the example clipX is 0 and clipWidth 220 - 150 = 70, so only 70 of the 100 pixels are
        // drawn.
        int clipX;
        int clipWidth;
        // When the parent clip starts to the right of 0, the local clip comes straight from the
        // clip edges, e.g. wrap.x 30, wrap.width 100, left 50, width 60 gives clipX max(0, -20) =
        // 0 and clipWidth 80, which is capped to 60 - 0.
        if(wrap.x > 0) {
            clipX = wrap.x - left;
            if(clipX < 0)
                clipX = 0;
            
            clipWidth = wrap.x + wrap.width - left;
            if(clipWidth < 0)
                clipWidth = 0;
            else if(clipWidth > this.width) {
                clipWidth = this.width - clipX;
                if(clipWidth < 0)
                    clipWidth = 0;
            }
        }
        else {
            clipWidth = endX - startX;
            clipX = startX - baseX;
        }
        
        int clipY;
        int clipHeight;
        if(wrap.y > 0) {
            clipY = wrap.y - top;
            if(clipY < 0)
                clipY = 0;
            
            clipHeight = wrap.y + wrap.height - top;
            if(clipHeight < 0)
                clipHeight = 0;
            else if(clipHeight > this.height) {
                clipHeight = this.height - clipY;
                if(clipHeight < 0)
                    clipHeight = 0;
            }
        }
        else {
            clipHeight = endY - startY;
            clipY = startY - baseY;
        }
        
        // Alpha, shader and clip are set only for this control's own painting and reset straight
        // after, so they never carry over to children or siblings. renderer passes the graphics
        // and clip to every painter listener.
        if(this.paint) {
        	g.setClip(clipX, clipY, clipWidth, clipHeight);
        	g.setAlpha(this.alpha);
        	if(this.shader != -1)
        		g.setShader(this.shader);
        	this.renderer.setGraphics(g);
        	this.renderer.setClipRectangle(clipX, clipY, clipWidth, clipHeight);
        	this.drawShapes(this.renderer);
        	if(this.shader != -1)
        		g.setShader(-1);
        	g.setAlpha(0xFF);
        	g.restoreClip();
        }
        
        // Children are tested against this control's local area (0,0,width,height). They are drawn
        // in list order, so later children are drawn on top, which matches dispatchTouch scanning
        // in reverse.
        if(this.controls != null) {
        	this.bounds.x = 0;
        	this.bounds.y = 0;
        	this.bounds.width = this.width;
        	this.bounds.height = this.height;
            Rect area = this.bounds;
            Control child;
            for(int i = 0; i < this.controls.size(); i++) {
                child = (Control)this.controls.get(i);
                if(child.visible && child.paint && area.intersects(child.getBounds()))
                    child.render(this.renderer);
            }
        }
        
        g.translate(-left, -top);
        // Only the head tween moves. It ends on the frame when elapsed equals duration: the end
        // scale is applied, the tween is removed, and completion is posted to the main loop.
        if(this.moveSteps != null && this.moveSteps.size() > 0) {
        	PositionTween tween = (PositionTween)this.moveSteps.get(0);
            if(tween.elapsed == tween.duration) {
                this.applyScale(tween.endX, tween.endY);
                this.moveSteps.remove(tween);
                if(this.moveSteps.size() == 0)
                    this.moveSteps = null;
                UiManager.getInstance().runOnMainloop(new TweenCompleteRunnable(this, tween));
            }
            else {
                // The tween object holds the current scale; startX moves by stepX each frame and
                // is truncated to whole percentages when applied.
                tween.elapsed++;
                tween.startX = tween.startX + tween.stepX;
                tween.startY = tween.startY + tween.stepY;
                this.applyScale((int)tween.startX, (int)tween.startY);
            }      
        }

        if(this.alphaSteps != null && this.alphaSteps.size() > 0) {
        	ValueTween tween = (ValueTween)this.alphaSteps.get(0);
            if(tween.elapsed == tween.duration) {
                this.setAlpha(tween.end, tween.looping);
                this.alphaSteps.remove(tween);
                if(this.alphaSteps.size() == 0)
                    this.alphaSteps = null;
                UiManager.getInstance().runOnMainloop(new ValueTweenCompleteRunnable(this, tween));
            }
            else {
                tween.elapsed++;
                tween.start = tween.start + tween.step;
                // Clamps the running value to the 0 to 255 alpha range before applying it.
                if(tween.start < 0)
                    tween.start = 0;
                else if(tween.start > 255)
                    tween.start = 255;
                this.setAlpha((int)tween.start, tween.looping);
            }
        }
    }
    
    /**
     * 그리기처리 이벤트
     * 
     * @param g
     */
    public final void addInputListener(RenderContextCallback g) {
        // Base paint, shapes, animation players, timers and path animations all share
        // painterEvent, so each one runs on every drawShapes call.
        this.getListeners().add(painterEvent, g);
    }
    
    /**
     * 에니메이션 플레이어 시작
     * 
     * @param painter
     * @param duration
     * @param loop
     * @param listener
     */
    public final void playPainter(AnimatedDrawable painter, int duration, boolean loop, EventCallback listener) {
    	// Has an effect only for a painter registered with addUIPainter; other painters are
    	// ignored without error.
    	AnimationState state = (AnimationState)painterSlots.get(painter);
        if(state != null)
        	state.setup(duration, loop, listener);
    }
    
    /**
     * 제어 정보 복사
     * 
     * @param source
     */
    public void copyFrom(Control source) {
    	// Copies geometry, defaults, margins, scale, client and rest rectangles, flags, font,
    	// colours and caption straight into the fields, so no events fire. Parent, children,
    	// listeners, handlers, name, tag, alpha, shader, state, sound, text parts and digital
    	// renderer are not copied. The source must not have been released, since its bounds are
    	// read.
    	this.left = source.left;
    	this.top = source.top;
        this.width = source.width;
        this.height = source.height;
        this.bottomMargin = source.bottomMargin;
        this.rightMargin = source.rightMargin;
        this.anchor = source.anchor;
        this.scaleX = source.scaleX;
        this.scaleY = source.scaleY;
        this.defaultLeft = source.defaultLeft;
        this.defaultTop = source.defaultTop;
        this.defaultWidth = source.defaultWidth;
        this.defaultHeight = source.defaultHeight;
        bounds.x = source.bounds.x;
	    bounds.y = source.bounds.y;
	    bounds.width = source.bounds.width;
	    bounds.height = source.bounds.height;
	    this.clientRectangle.x = source.clientRectangle.x;
	    this.clientRectangle.y = source.clientRectangle.y;
	    this.clientRectangle.width = source.clientRectangle.width;
	    this.clientRectangle.height = source.clientRectangle.height;
	    this.restRectangle.x = source.restRectangle.x;
	    this.restRectangle.y = source.restRectangle.y;
	    this.restRectangle.width = source.restRectangle.width;
	    this.restRectangle.height = source.restRectangle.height;
        this.paint = source.paint;
        this.visible = source.visible;
        this.enabled = source.enabled;
        this.clipToParent = source.clipToParent;
        this.responseClientRectangle = source.responseClientRectangle;
        this.ignoreInput = source.ignoreInput;
        this.touchMode = source.touchMode;
        this.orderIndex = source.orderIndex;
        this.groupIndex = source.groupIndex;
        this.fontSize = source.fontSize;
        this.backColor = source.backColor;
        this.borderColor = source.borderColor;
        this.foreColor = source.foreColor;
        this.foreBorderColor = source.foreBorderColor;
        this.text = source.text;
        this.textAlign = source.textAlign;
        this.digital = source.digital;
    }
    
    /**
     * 자식 추가 이벤트 추가
     * 
     * @param listener
     */
    public final void addLayoutListener(NotificationCallback listener) {
        this.getListeners().add(childEvent, listener);
    }
    
    /**
     * 상태 이벤트 추가
     * 
     * @param listener
     */
    public final void addStateListener(CommandCallback listener) {
        this.getListeners().add(stateEvent, listener);
    }
    
    /**
     * 에니메이션 플레이어 시작
     * 
     * @param anim
     * @param size
     * @param loop
     * @param listener
     */
    public final void playAction(FrameSequence anim, int size, boolean loop, EventCallback listener) {
        // Only for sequences registered with addUIAction. Removing the listener before adding it
        // again keeps repeated calls from registering it twice under selectedEvent.
        AnimationState state = (AnimationState)this.actionSlots.get(anim);
        if(state != null) {
            state.setup(size, loop, listener);
            
            if(listener != null) {
                this.getListeners().remove(selectedEvent, listener);
                this.getListeners().add(selectedEvent, listener);
            }
        }
    }
    
    /**
     * 입력 처리 여부 설정
     * 
     * @param value
     *      true = 터치 키와 관계없이 입력 처리
     */
    public final void setIgnoreInput(boolean value) {
        this.ignoreInput = value;
    }
    
    /**
     * Reports movement for the control that key captured; x and y are offsets from the press, vx
     * and vy the deltas. Mode 2 checks the raw pointer against the form position minus the client
     * offset, sized as the client rectangle, and ends the touch with fireTouch and onTouchHandled
     * once the pointer is outside. Other modes fire over or focus-lost. Returns true for every
     * live captured control.
     */
    protected boolean dispatchTouchUp(MouseEvent evt, int key, int x, int y, int vx, int vy, java.util.Hashtable touch) {
    	boolean result = false;
        Control target = (Control)touch.get(key);
        if(target != null && target.created) {
        	result = true;
        	target.touchPoint.setPositionAndDelta(target.pressX + x, target.pressY + y, vx, vy);
            if(target.touchMode == 2) {
            	// getFormBounds returns the shared bounds rectangle, so the changes below
            	// overwrite it until the next bounds call.
            	Rect rect = target.getFormBounds();
            	rect.x -= target.clientRectangle.x;
            	rect.y -= target.clientRectangle.y;
            	rect.width = target.clientRectangle.width;
            	rect.height = target.clientRectangle.height;
            	target.touchPoint.setPositionAndType(evt.getX(), evt.getY(), 1);
            	if(!rect.contains(target.touchPoint.getX(), target.touchPoint.getY())) {
            		target.fireTouch(target.touchPoint);
                	target.onTouchHandled();
            	}
            }
            else {
            	MouseEvent point = target.touchPoint;
            	switch(target.state) {
                case 1:
                    break;
                default:
                    if(target.enabled)
                    	target.fireEvent(overEvent, point);
                    else
                    	target.fireEvent(focusLostEvent, point);
                }
            }
        }
        
        return result;
    }
    
    /**
     * evt is in this control's local coordinates on entry. Children are tried from the last one
     * down, each with the event moved into its own coordinates, and the first that handles it ends
     * the search. A child that does not handle it moves evt back to this control's coordinates
     * before returning, e.g. a child at (40,10) gets (50,30) as (10,20) and restores (50,30).
     */
    protected boolean dispatchTouch(MouseEvent evt, int key, java.util.Hashtable touch) {
    	boolean result = false;
    	boolean handled = false;
        
        Control child;
        if(this.controls != null && this.controls.size() > 0 && this.visible) {
            for(int i = this.controls.size() - 1; i >= 0; i--) {
                child = (Control)this.controls.get(i);
                if(child.visible && child.containsPoint(evt.getX(), evt.getY())) {
                    evt.setPosition(evt.getX() - child.left, evt.getY() - child.top);
                    handled = child.dispatchTouch(evt, key, touch);
                    if(handled)
                        return true;
                }
            }
        }
        
        int x = evt.getX();
        int x2 = this.left + x;
        int y = evt.getY();
        int y2 = this.top + y;
        // Only touch key 0 is accepted, unless ignoreInput is set.
        boolean accept = key == 0 || this.ignoreInput;
        if(!handled && accept && this.containsPoint(x2, y2)) {
        	switch(this.state) {
            case 1:
                break;
            default:
                if(this.enabled) {
                	// The sound is played only when a listener reports that it handled the event
                	// and a sound id above zero is set.
                	if(this.fireEvent(clickEvent, evt) && this.soundId > 0)
                		AssetLoader.playSound(this.soundId);
                }
                else if(this.fireEvent(blurEvent, evt) && this.soundId > 0) {
                	AssetLoader.playSound(this.soundId);
                }
            }
        	
        	// The press is stored in local coordinates and this control is stored under the key,
        	// so dispatchTouchUp and releaseTouch can find it later.
        	this.pressX = evt.getX();
            this.pressY = evt.getY();
            this.touchPoint.setPosition(this.pressX, this.pressY);
            touch.put(key, this);
            this.fireEvent(focusEvent, ChangeType.DEFAULT);
            
            result = true;
        }
        else {
            // On a miss the event goes back to the parent's coordinates, so the caller can try the
            // next sibling.
            evt.setPosition(x2, y2);
        }
        
        return result;
    }
    
    /**
     * 하위 컨트롤 추가
     * 
     * @param value
     */
    public void addControl(Control value) {
    	// Same routing as insertControl, but the child is appended and its layer is the list size
    	// before the add.
    	if(this.isContainer()) {
    		value.layer = (short)this.controls.size();
    		this.controls.add(value);
    		value.setParent(this);
        }
        else {
        	Control owner = this.parent;
        	value.layer = (short)owner.controls.size();
        	owner.controls.add(value);
        	value.setParent(owner);
        }
    	
    	if(this.parentForm != null)
    		value.attachForm(this.parentForm);
    	
        this.childSet.setControl(value);
        this.fireChildrenChanged(this.childSet);
    }
    
    /**
     * 컨트롤 채우기
     * 
     * @param left
     * @param top
     * @param width
     * @param height
     * @param color
     */
    public void addFilledRectangle(int left, int top, int width, int height, long color) {
        // Shape type 2 is used for filled rectangles, 1 for outlines and 0 for lines, with the
        // same codes in the remove methods. The cast keeps only the low 32 bits of the colour.
        this.addShape(2, left, top, width, height, 0, (int)color);
    }
    
    /**
     * 좌측 위치 이동
     * 
     * @param value
     */
    public void addLeft(int value) {
        // Goes through setLeft, so the new position also becomes the default that scaling starts
        // from.
        this.setLeft(this.left + value);
    }
    
    /**
     * 컨트롤 선 그리기
     * 
     * @param left
     * @param top
     * @param dx
     * @param dy
     * @param size
     * @param color
     */
    public void addLine(int left, int top, int dx, int dy, int size, long color) {
        // For lines the end point goes in the width and height slots and the thickness in the dx
        // slot.
        this.addShape(0, left, top, dx, dy, size, (int)color);
    }
    
    /**
     * 컨트롤 테두리 그리기
     * 
     * @param left
     * @param top
     * @param width
     * @param height
     * @param color
     */
    public void addRectangle(int left, int top, int width, int height, long color) {
        this.addShape(1, left, top, width, height, 0, (int)color);
    }
    
    /**
     * 상단 위치 이동
     * 
     * @param value
     */
    public void addTop(int value) {
        this.setTop(this.top + value);
    }
    
    /**
     * 에니메이션 플레이어 추가
     * 
     * @param anim
     * @param left
     * @param top
     */
    public void addUIAction(FrameSequence anim, int left, int top) {
        this.addUIAction(anim, left, top, false);
    }
    
    /**
     * 에니메이션 플레이어 추가
     * 
     * @param anim
     * @param left
     * @param top
     * @param width
     * @param height
     */
    public void addUIAction(FrameSequence anim, int left, int top, int width, int height) {
        this.addUIAction(anim, left, top, width, height, false);
    }
    
    /**
     * 에니메이션 플레이어 추가
     * 
     * @param anim
     * @param left
     * @param top
     * @param width
     * @param height
     * @param mirror
     */
    public void addUIAction(FrameSequence anim, int left, int top, int width, int height, boolean mirror) {
    	// There is one handler per FrameSequence: a second call for the same sequence is ignored
    	// even with different position, size or mirror. The state stored in actionSlots is what
    	// playAction and removeUIAction later look up.
    	RenderContextCallback g = (RenderContextCallback)this.actionHandles.get(anim);
        if(g == null) {
        	AnimationState state = new AnimationState(anim.getArchive());
            this.actionSlots.put(anim, state);
            g = new AnimationFrameHandler(this, left, top, width, height, state, anim, mirror);
            this.actionHandles.put(anim, g);
            this.addInputListener(g);
        }
    }
    
    /**
     * 에니메이션 플레이어 추가
     * 
     * @param anim
     * @param left
     * @param top
     * @param mirror
     */
    public void addUIAction(FrameSequence anim, int left, int top, boolean mirror) {
        // With no size given, 100 and 100 are passed as width and height.
        this.addUIAction(anim, left, top, 100, 100, mirror);
    }
    
    /**
     * 에니메이션 플레이어 추가
     * 
     * @param painter
     * @param left
     * @param top
     */
    public void addUIPainter(AnimatedDrawable painter, int left, int top) {
        this.addUIPainter(painter, left, top, 100, 100);
    }
    
    /**
     * 에니메이션 플레이어 추가
     * 
     * @param painter
     * @param left
     * @param top
     * @param width
     * @param height
     */
    public void addUIPainter(AnimatedDrawable painter, int left, int top, int width, int height) {
    	// Same one-handler-per-key rule as addUIAction; AnimatedDrawable and ModelPainter handlers
    	// share painterSlots and painterHandles, which playPainter, setUIPainterAction and
    	// removeUIPainter use.
    	RenderContextCallback g = (RenderContextCallback)this.painterHandles.get(painter);
        if(g == null) {
        	AnimationState state = new AnimationState(painter.getStyle());
            this.painterSlots.put(painter, state);
            g = new DrawHandler(this, left, top, width, height, painter, state);
            this.painterHandles.put(painter, g);
            this.addInputListener(g);
        }
    }
    
    /**
     * 에니메이션 플레이어 추가
     * 
     * @param painter
     * @param left
     * @param top
     * @param width
     * @param height
     * @param mirror
     */
    public void addUIPainter(ModelPainter painter, int left, int top, int width, int height, boolean mirror) {
    	RenderContextCallback g = (RenderContextCallback)this.painterHandles.get(painter);
        if(g == null) {
        	AnimationState state = new AnimationState(painter.getStyle());
            this.painterSlots.put(painter, state);
            g = new DrawFrameHandler(this, left, top, width, height, painter, state, mirror);
            this.painterHandles.put(painter, g);
            this.addInputListener(g);
        }
    }
    
    /**
     * 에니메이션 플레이어 추가
     * 
     * @param painter
     * @param left
     * @param top
     * @param mirror
     */
    public void addUIPainter(ModelPainter painter, int left, int top, boolean mirror) {
        this.addUIPainter(painter, left, top, 100, 100, mirror);
    }
    
    /**
     * 상태값 설정
     * 
     * @param value
     */
    public final void setState(byte value) {
        this.state = value;
    }
    
    /**
     * 높이 지정
     * 
     * @param value
     */
    protected void applyHeight(int value) {
    	// Same as applyWidth for height: the default is recorded on the first call, and only a
    	// real change updates the bottom margin and web view, relays out the children, refreshes
    	// the parent and fires the anchor events.
    	if(this.defaultHeight == -1)
    		this.defaultHeight = value;
    	
        if(value != this.height) {
            this.height = value;
            if(this.parent != null)
            	this.bottomMargin = this.parent.height - this.top - this.height;
            
            if(this.webViewClient != null)
            	this.webViewClient.setHeight(this.height);
            
            this.relayoutChildren();
            this.notifyParentChanged();
            this.fireAnchorChanged(ChangeType.DEFAULT);
        }
    }
    
    /**
     * 누름 이벤트 제거
     * 
     * @param listener
     */
    public final void removePressListener(FrameCallback listener) {
        this.getListeners().remove(pressEvent, listener);
    }
    
    /**
     * 터치 이벤트 제거
     * 
     * @param listener
     */
    public final void removeTouchListener(MouseEventListener listener) {
        this.getListeners().remove(touchEvent, listener);
    }
    
    /**
     * 내용 그리기
     * 
     * @param parent
     */
    protected void paintContent(RenderContext parent) {
    	// Background and border are drawn before the text, so the text ends up on top.
    	Graphics g = parent.getGraphics();
        this.drawBorder(g);
        this.drawText(g);
    }
    
    /**
     * 그리기처리 이벤트 제거
     * 
     * @param listener
     */
    public final void removeInputListener(RenderContextCallback listener) {
        this.getListeners().remove(painterEvent, listener);
    }
    
    /**
     * 자식 추가 이벤트 추가
     * 
     * @param listener
     */
    public final void addResizeListener(NotificationCallback listener) {
        this.getListeners().add(resizeEvent, listener);
    }
    
    /**
     * Fires selectEvent (the addSelectListener key), not enabledEvent.
     */
    protected void fireEnabledChanged(ChangeType evt) {
        this.fireEvent(selectEvent, evt);
    }
    
    public final void addDisplayListener(EventCallback listener) {
        this.getListeners().add(displayEvent, listener);
    }
    
    /**
     * 상태 이벤트 제거
     * 
     * @param listener
     */
    public final void removeStateListener(CommandCallback listener) {
        this.getListeners().remove(stateEvent, listener);
    }
    
    /**
     * 사운드 ID 설정
     * 
     * @param value
     */
    public final void setSoundId(short value) {
        this.soundId = value;
    }
    
    public final void setClipToParent(boolean value) {
        this.clipToParent = value;
    }
    
    /**
     * 터치 해제 처리
     * 
     * @param evt
     * @param key
     * @param touch
     * @return
     */
    protected final boolean releaseTouch(MouseEvent evt, int key, java.util.Hashtable touch) {
    	// The capture is removed first, so later moves for this key find no control. The release
    	// point is turned into the target's local coordinates, e.g. form position (100,50) and
    	// release at (120,60) give (20,10). Modes 0 and 2 fire the touch event only when the
    	// pointer is released inside the bounds, or inside the client rectangle when
    	// responseClientRectangle is set. Mode 1 always fires it, and any other mode returns false
    	// without firing.
    	boolean result = false;
        if(touch != null) {
        	Control target = (Control)touch.get(key);
            touch.remove(key);
            if(target != null) {
            	target.fireEvent(enterEvent, ChangeType.DEFAULT);
            	MouseEvent localEvt = target.touchPoint;
            	// touchPoint is null after releaseResources, so a fresh event is used in its
            	// place.
            	if(localEvt == null) localEvt = new MouseEvent();
            	Rect rect = target.getFormBounds();
            	localEvt.setPositionAndType(evt.getX() - rect.x, evt.getY() - rect.y, 1);
            	switch(target.touchMode) {
                case 0:
                case 2:
                	result = true;
                	if(target.responseClientRectangle) {
	                	rect.x -= target.clientRectangle.x;
	                	rect.y -= target.clientRectangle.y;
	                    rect.width = target.clientRectangle.width;
	                    rect.height = target.clientRectangle.height;
                	}
                	if(rect.contains(evt.getX(), evt.getY()))
                		target.fireTouch(localEvt);
                	target.onTouchHandled();
                	
                    break;
                case 1:
                	result = true;
                	target.fireTouch(localEvt);
                	target.onTouchHandled();
                    break;
                default:
                    result = false;
                    break;
                }
            }
        }
        
        return result;
    }
    
    /**
     * 터치 모드 설정
     * 
     * @param value
     */
    public final void setTouchMode(byte value) {
        this.touchMode = value;
    }
    
    /**
     * 좌측 위치 변경
     * 
     * @param value
     */
    protected final void applyLeft(int value) {
    	// Also records the default left on the first call. A real change updates the right margin,
    	// moves the web view to the new screen left, refreshes the parent and fires colorEvent and
    	// alphaEvent. Children hold relative positions, so they are not relaid out.
    	if(this.defaultLeft == -1)
    		this.defaultLeft = value;
    	
        if(this.left != value) {
            this.left = value;
            if(this.parent != null)
            	this.rightMargin = this.parent.width - this.left - this.width;
            
            if(this.webViewClient != null)
            	this.webViewClient.setLeft(this.getLeftToScreen());
            
            this.notifyParentChanged();
            this.fireColorChanged(ChangeType.DEFAULT);
        }
    }
    
    /**
     * 유지 이벤트 추가
     * 
     * @param listener
     */
    public final void addHoldListener(FrameCallback listener) {
        this.getListeners().add(holdEvent, listener);
    }
    
    /**
     * 클릭 이벤트 추가
     * 
     * @param listener
     */
    public final void addClickListener(MouseEventListener listener) {
        this.getListeners().add(clickEvent, listener);
    }
    
    /**
     * 그리기 이벤트 발생
     * 
     * @param parent
     */
    protected void drawShapes(RenderContext parent) {
        // Fires painterEvent with the render context; render calls this for each painted control,
        // and subclasses may override it.
        this.fireEvent(painterEvent, parent);
    }
    
    /**
     * 자식 추가 이벤트 제거
     * 
     * @param listener
     */
    public final void removeResizeListener(NotificationCallback listener) {
        this.getListeners().remove(resizeEvent, listener);
    }
    
    /**
     * Fires displayEvent, the key that addDisplayListener uses.
     */
    protected void fireAlphaChanged(ChangeType evt) {
        this.fireEvent(displayEvent, evt);
    }
    
    public final void removeDisplayListener(EventCallback listener) {
        this.getListeners().remove(displayEvent, listener);
    }
    
    public final boolean containsControl(Control control) {
        return this.controls.contains(control);
    }
    
    public void clearShape() {
        if(this.shapes != null)
            this.shapes.clear();
    }
    
    /**
     * Clears the shapes of the whole subtree; the lists and shape handlers remain, so a later
     * addShape does not register them again.
     */
    public void clearShapes() {
        this.clearShape();
        if(this.isContainer()) {
        	Control child;
            for(java.util.Iterator iter = this.controls.iterator(); iter.hasNext();) {
                child = (Control)iter.next();
                child.clearShapes();
            }
        }
    }
    
    /**
     * Frees every action state and unregisters every action handler, then clears all selectedEvent
     * listeners, including any not added through playAction.
     */
    public void clearUIAction() {
    	java.util.Map.Entry entry;
        for(java.util.Iterator iter = this.actionSlots.entrySet().iterator(); iter.hasNext();) {
            entry = (java.util.Map.Entry) iter.next();
            ((AnimationState) entry.getValue()).freeResources();
        }
        
        this.actionSlots.clear();
        
        for(java.util.Iterator iter = this.actionHandles.entrySet().iterator(); iter.hasNext();) {
            entry = (java.util.Map.Entry) iter.next();
            RenderContextCallback g = (RenderContextCallback) entry.getValue();
            this.removeInputListener(g);
        }
        
        this.actionHandles.clear();
        this.getListeners().clear(selectedEvent);
    }
    
    public void clearUIActions() {
        this.clearUIAction();
        if(this.isContainer()) {
        	Control child;
            for(java.util.Iterator iter = this.controls.iterator(); iter.hasNext();) {
                child = (Control)iter.next();
                child.clearUIActions();
            }
        }
    }
    
    /**
     * Does what clearUIAction does for painter players, except that it leaves selectedEvent alone.
     */
    public void clearUIPainter() {
    	java.util.Map.Entry entry;
        for(java.util.Iterator iter = this.painterSlots.entrySet().iterator(); iter.hasNext();) {
            entry = (java.util.Map.Entry) iter.next();
            ((AnimationState) entry.getValue()).freeResources();
        }
        
        this.painterSlots.clear();
        
        for(java.util.Iterator iter = this.painterHandles.entrySet().iterator(); iter.hasNext();) {
            entry = (java.util.Map.Entry) iter.next();
            RenderContextCallback g = (RenderContextCallback) entry.getValue();
            this.removeInputListener(g);
        }
        
        this.painterHandles.clear();
    }
    
    public void clearUIPainters() {
        this.clearUIPainter();
        if(this.isContainer()) {
        	Control child;
            for(java.util.Iterator iter = this.controls.iterator(); iter.hasNext();) {
                child = (Control)iter.next();
                child.clearUIPainters();
            }
        }
    }
    
    /**
     * 컨트롤 복제
     */
    @Override
    public abstract java.lang.Object clone();
    
    /**
     * 웹페이지 컨트롤 생성
     * 
     * @return
     */
    public Canvas createWebViewClient() {
    	// The canvas comes from the script system and can be null; when it exists it is placed at
    	// the control's current screen bounds.
    	this.webViewClient = ScriptSystem.getInstance().getPlatformConfig();
        if(this.webViewClient != null)
        	this.webViewClient.setBounds(this.getLeftToScreen(), this.getTopToScreen(), this.width, this.height);
        
        return this.webViewClient;
    }
    
    /**
     * 상단 위치 변경
     * 
     * @param value
     */
    protected final void applyTop(int value) {
    	// Same as applyLeft for the vertical axis, using the bottom margin and screen top.
    	if(this.defaultTop == -1)
    		this.defaultTop = value;
    	
        if(this.top != value) {
            this.top = value;
            if(this.parent != null)
            	this.bottomMargin = this.parent.height - this.top - this.height;
            
            if(this.webViewClient != null)
            	this.webViewClient.setTop(this.getTopToScreen());
            
            this.notifyParentChanged();
            this.fireColorChanged(ChangeType.DEFAULT);
        }
    }
    
    /**
     * 배경 및 테두리 그리기
     * 
     * @param g
     */
    protected final void drawBorder(Graphics g) {
        // Fills and outlines the full local area starting at (0,0), which relies on render having
        // translated the graphics.
        g.setColor(this.backColor);
        g.fillRect(0, 0, this.width, this.height);
        g.setColor(this.borderColor);
        g.drawRect(0, 0, this.width, this.height);
    }
    
    /**
     * 유지 이벤트 제거
     * 
     * @param listener
     */
    public final void removeHoldListener(FrameCallback listener) {
        this.getListeners().remove(holdEvent, listener);
    }
    
    /**
     * 클릭 이벤트 제거
     * 
     * @param listener
     */
    public final void removeClickListener(MouseEventListener listener) {
        this.getListeners().remove(clickEvent, listener);
    }
    
    /**
     * 컨트롤 그리기
     * 
     * @param context
     */
    public abstract void paintSelf(RenderContext context);
    
    /**
     * 부모 폼 지정 (하위 컨트롤 포함)
     * 
     * @param form
     */
    public final void attachForm(Control form) {
        // Walks the subtree depth-first and sets each descendant's form before its ancestor's,
        // firing childEvent on the form for each one, so listeners see children before parents.
        // The form itself is skipped. The shared childSet changes on every call, so listeners must
        // read it during the event.
        if(this != form) {
            java.util.List list = this.getControls();
            if(list != null) {
                Control child;
                for(java.util.Iterator iter = list.iterator(); iter.hasNext();) {
                    child = (Control)iter.next();
                    child.attachForm(form);
                }
            }
            
            this.parentForm = form;
            this.childSet.setControl(this);
            ChildSet set = this.childSet;
            form.fireEvent(childEvent, set);
        }
    }
    
    /**
     * 자식 컨트롤 삭제 이벤트 추가
     * 
     * @param listener
     */
    public final void addChildListener(NotificationCallback listener) {
        this.getListeners().add(childRemovedEvent, listener);
    }
    
    protected final void fireShaderChanged(ChangeType evt) {
        this.fireEvent(shaderEvent, evt);
    }
    
    /**
     * 부모 컨트롤 변경 이벤트 추가
     * 
     * @param listener
     */
    public final void addParentListener(EventCallback listener) {
        this.getListeners().add(parentEvent, listener);
    }
    
    /**
     * 제어 이름 설정
     * 
     * @param name
     */
    public final void setName(java.lang.String name) {
        this.name = name;
    }
    
    /**
     * 순번 설정
     * 
     * @param value
     */
    public final void setOrderIndex(int value) {
        this.orderIndex = value;
    }
    
    /**
     * 텍스트 그리기
     * 
     * @param g
     */
    protected final void drawText(Graphics g) {
        // Uses the single BitmapFontManager font, setting size and scale on each call. x and y
        // start at the client rectangle's origin and are moved to the alignment point, e.g. client
        // x 10 and width 100 with align 2 give x 60.
        if(this.text == null || this.text.equals(""))
            return;
        
        Font font = BitmapFontManager.getInstance();
        font.setFontSize(this.fontSize);
        font.setScale(this.scaleX, this.scaleY);
        int x = this.clientRectangle.x;
        int y2 = this.clientRectangle.y;
        int anchor;
        switch(this.textAlign) {
        case 1:
            anchor = 20;
            break;
        case 2:
            x += this.clientRectangle.width >> 1;
            anchor = 17;
            break;
        case 4:
            x += this.clientRectangle.width;
            anchor = 24;
            break;
        case 16:
            y2 += this.clientRectangle.height >> 1;
            anchor = 6;
            break;
        case 32:
            x += this.clientRectangle.width >> 1;
            y2 += this.clientRectangle.height >> 1;
            anchor = 3;
            break;
        case 64:
            x += this.clientRectangle.width;
            y2 += this.clientRectangle.height >> 1;
            anchor = 10;
            break;
        case 256:
            y2 += this.clientRectangle.height;
            anchor = 36;
            break;
        case 512:
            x += this.clientRectangle.width >> 1;
            y2 += this.clientRectangle.height;
            anchor = 33;
            break;
        case 1024:
            x += this.clientRectangle.width;
            y2 += this.clientRectangle.height;
            anchor = 40;
            break;
        // For the box alignments, a non-digital caption is drawn here and the method returns; a
        // digital one falls through to the default case with anchor 0.
        case 2048:
        case 4096:
        case 8192:
            if(!this.digital) {
                if(this.textParts != null) {
                    // 글자 단위로 줄바꿈("\\n" 또는 영역 초과)하며 그린다
                    for(int i = 0; i < this.textParts.length; i++) {
                        g.setColor(this.textPartColors[i]);
                        String next = null;
                        for(int j = 0; j < this.textParts[i].length(); j++) {
                            String current = next == null ? this.textParts[i].substring(j, j + 1) : next;
                            next = j < this.textParts[i].length() - 1 ? this.textParts[i].substring(j + 1, j + 2) : null;
                            // Marked-up text stores line breaks as a backslash followed by n, two
                            // characters that setText produces; both are used up and the line
                            // restarts at the client's left edge.
                            if(current.equals("\\") && "n".equals(next)) {
                                y2 += font.getLineHeight();
                                x = this.clientRectangle.x;
                                j++;
                                next = null;
                            }
                            else {
                                // x moves past the character before the check: with a right edge
                                // of 100, x at 96 and a 12-pixel character, 108 overflows, so the
                                // line drops and the character is drawn at the left edge with x
                                // set to 12.
                                int charWidth = font.measureWidth(current);
                                x += charWidth;
                                if(x > this.clientRectangle.getRight()) {
                                	y2 += font.getLineHeight();
                                	x = this.clientRectangle.x + charWidth;
                                }
                                
                                g.drawString(current, x - charWidth, y2, charWidth, 0);
                            }
                        }
                    }
                    
                    return;
                }
                
                // The outline is the text drawn in the border colour one pixel left, right, up and
                // down, then drawn once more in the text colour on top.
                g.setColor(this.foreBorderColor);
                g.drawStringBox(this.text, x - 1, y2, this.clientRectangle.width, this.clientRectangle.height, this.textAlign);
                g.drawStringBox(this.text, x + 1, y2, this.clientRectangle.width, this.clientRectangle.height, this.textAlign);
                g.drawStringBox(this.text, x, y2 - 1, this.clientRectangle.width, this.clientRectangle.height, this.textAlign);
                g.drawStringBox(this.text, x, y2 + 1, this.clientRectangle.width, this.clientRectangle.height, this.textAlign);
                g.setColor(this.foreColor);
                g.drawStringBox(this.text, x, y2, this.clientRectangle.width, this.clientRectangle.height, this.textAlign);
                return;
            }
        default:
            anchor = 0;
            break;
        }
        
        if(!this.digital) {
            if(this.textParts != null) {
                // Coloured parts are drawn one after another, each starting where the previous
                // one's measured width ended; every part gets the whole plain-text width as its
                // width argument.
                int w = font.measureWidth(this.plainText);
                for(int i = 0; i < this.textParts.length; i++) {
                    g.setColor(this.textPartColors[i]);
                    g.drawString(this.textParts[i], x, y2, w, anchor);
                    x += font.measureWidth(this.textParts[i]);
                }
            }
            else {
                g.drawOutlinedString(this.text, x, y2, anchor, this.foreBorderColor, this.foreColor);
            }
        }
        else {
        	this.digitalText.drawTextAt(g, x, y2, anchor, false, this.scaleX, this.scaleY);
        }
    }
    
    public final void addOverListener(MouseEventListener listener) {
        this.getListeners().add(overEvent, listener);
    }
    
    /**
     * 자식 컨트롤 삭제 이벤트 제거
     * 
     * @param listener
     */
    public final void removeChildListener(NotificationCallback listener) {
        this.getListeners().remove(childRemovedEvent, listener);
    }
    
    /**
     * 키 누름(KeyDown)/놓음(KeyUp) 이벤트 발생
     * 
     * @param down
     * @param evt
     */
    public final void fireKeyChanged(boolean down, Frame evt) {
        // A key going down fires holdEvent and a key going up fires pressEvent.
        this.fireEvent(down ? holdEvent : pressEvent, evt);
    }
    
    protected final void fireChildrenAdded(ChangeType evt) {
        this.fireEvent(childAddedEvent, evt);
    }
    
    /**
     * 부모 컨트롤 변경 이벤트 제거
     * 
     * @param listener
     */
    public final void removeParentListener(EventCallback listener) {
        this.getListeners().remove(parentEvent, listener);
    }
    
    /**
     * 그룹 인덱스 설정
     * 
     * @param value
     */
    public final void setGroupIndex(int value) {
        this.groupIndex = value;
    }
    
    public final void removeOverListener(MouseEventListener listener) {
        this.getListeners().remove(overEvent, listener);
    }
    
    protected final void fireSelected(ChangeType evt) {
        this.fireEvent(selectedEvent, evt);
    }
    
    public final void addHoverListener(EventCallback listener) {
        this.getListeners().add(focusEvent, listener);
    }
    
    public final void addLeaveListener(MouseEventListener listener) {
        this.getListeners().add(releaseEvent, listener);
    }
    
    protected final void fireTimer(ChangeType evt) {
        this.fireEvent(timerEvent, evt);
    }
    
    public final void removeHoverListener(EventCallback listener) {
        this.getListeners().remove(focusEvent, listener);
    }
    
    /**
     * 제어 정렬 타입
     * 
     * @return
     */
    public int getAnchor() {
        return this.anchor;
    }
    
    /**
     * 배경 색상
     * 
     * @return
     */
    public int getBackColor() {
        return this.backColor;
    }
    
    /**
     * 테두리 색상
     * 
     * @return
     */
    public int getBorderColor() {
        return this.borderColor;
    }
    
    /**
     * ClientRectangle
     * 
     * @return
     */
    public Rect getClientRectangle() {
        return this.clientRectangle;
    }
    
    /**
     * 지정 컨트롤
     * 
     * @param index 
     * @return 
     */
    public Control getControl(int index) {
        return (Control)this.controls.get(index);
    }
    
    /**
     * 하위 컨트롤 목록
     * 
     * @return
     */
    public java.util.List getControls() {
        return this.controls;
    }
    
    /**
     * 폰트 크기
     * 
     * @return
     */
    public byte getFontSize() {
        return this.fontSize;
    }
    
    /**
     * 글자 테두리 색상
     * 
     * @return
     */
    public int getForeBorderColor() {
        return this.foreBorderColor;
    }
    
    /**
     * 전경색
     * 
     * @return
     */
    public int getForeColor() {
        return this.foreColor;
    }
    
    /**
     * 높이
     * 
     * @return
     */
    public int getHeight() {
        return this.height;
    }
    
    /**
     * 레이어 인덱스
     * 
     * @return
     */
    public short getLayer() {
        return this.layer;
    }
    
    /**
     * 왼쪽 좌표
     * 
     * @return
     */
    public int getLeft() {
        return this.left;
    }
    
    /**
     * 폼 기준 왼쪽 좌표
     * 
     * @return
     */
    public int getLeftToForm() {
        // Adds up the ancestors' left values except the root's (the one whose parent is null), so
        // the result is relative to the root. For a button at 3 in a panel at 20 in a root at 5,
        // this returns 23 while getLeftToScreen returns 28.
        int left = this.left;
        for(Control c = this.parent; c != null; c = c.parent) {
            if(c.parent != null)
            	left += c.left;
        }
        return left;
    }
    
    /**
     * 화면 기준 좌측 좌표
     * 
     * @return
     */
    public int getLeftToScreen() {
        int left = this.left;
        for(Control c = this.parent; c != null; c = c.parent)
            left += c.left;
        
        return left;
    }
    
    /**
     * 로케이션
     * 
     * @return
     */
    public Point getLocation() {
        // Reuses one Point, updated to the current position on each call.
        if(this.location == null)
            this.location = new Point(this.left, this.top);
        else {
            this.location.setX(this.left);
            this.location.setY(this.top);
        }
        
        return this.location;
    }
    
    /**
     * 부모 컨트롤
     * 
     * @return
     */
    public Control getParent() {
        return this.parent;
    }
    
    /**
     * 부모 폼 컨트롤
     * 
     * @return
     */
    public Control getParentForm() {
        return this.parentForm;
    }
    
    /**
     * 태그 객체
     * 
     * @return
     */
    public java.lang.Object getTag() {
        return this.tag;
    }
    
    /**
     * 제어 캡션
     * 
     * @return
     */
    public java.lang.String getText() {
        return this.text;
    }
    
    /**
     * 문자열 정렬 타입
     * 
     * @return
     */
    public short getTextAlign() {
        return this.textAlign;
    }
    
    /**
     * 상단 좌표
     * 
     * @return
     */
    public int getTop() {
        return this.top;
    }
    
    /**
     * 폼 기준 상단 좌표
     * 
     * @return
     */
    public int getTopToForm() {
        int top = this.top;
        for(Control c = this.parent; c != null; c = c.parent) {
            if(c.parent != null)
            	top += c.top;
        }
        
        return top;
    }
    
    /**
     * 화면기준 상단 좌표
     * 
     * @return
     */
    public int getTopToScreen() {
        int top = this.top;
        for(Control c = this.parent; c != null; c = c.parent)
            top += c.top;
        
        return top;
    }
    
    /**
     * 너비
     * 
     * @return
     */
    public int getWidth() {
        return this.width;
    }
    
    public final void removeLeaveListener(MouseEventListener listener) {
        this.getListeners().remove(releaseEvent, listener);
    }
    
    public final void addFocusListener(EventCallback listener) {
        this.getListeners().add(enterEvent, listener);
    }
    
    protected void onTouchHandled() {}
    
    public final void addBlurListener(MouseEventListener listener) {
        this.getListeners().add(blurEvent, listener);
    }
    
    public final void removeFocusListener(EventCallback listener) {
        this.getListeners().remove(enterEvent, listener);
    }
    
    /**
     * 선택 여부
     * 
     * @return
     */
    public boolean isChecked() {
        return this.checked;
    }
    
    /**
     * 컨테이너 컨트롤 여부
     * 
     * @return
     */
    public boolean isContainer() {
        return true;
    }
    
    /**
     * 생성 여부
     * 
     * @return
     */
    public boolean isCreated() {
        return this.created;
    }
    
    /**
     * 사용가능 여부
     * 
     * @return
     */
    public boolean isEnabled() {
        return this.enabled;
    }
    
    /**
     * 컨트롤 그리기 여부
     * 
     * @return
     */
    public boolean isPaint() {
        return this.paint;
    }
    
    /**
     * 표시여부
     * 
     * @return
     */
    public boolean isVisible() {
        return this.visible;
    }
    
    /**
     * 가로 배율
     * 
     * @return
     */
    public final float getScaleX() {
        return this.scaleX;
    }
    
    public final void removeBlurListener(MouseEventListener listener) {
        this.getListeners().remove(blurEvent, listener);
    }
    
    public final void addSelectListener(EventCallback listener) {
        this.getListeners().add(selectEvent, listener);
    }
    
    /**
     * 세로 배율
     * 
     * @return
     */
    public final float getScaleY() {
        return this.scaleY;
    }
    
    public final void addFocusLostListener(MouseEventListener listener) {
        this.getListeners().add(focusLostEvent, listener);
    }
    
    public final void removeSelectListener(EventCallback listener) {
        this.getListeners().remove(selectEvent, listener);
    }
    
    /**
     * 로컬 경계 정보
     * 
     * @return
     */
    public final Rect getLocalBounds() {
        // Returns the live client rectangle, or the shared bounds moved to (0,0,width,height);
        // changing the result changes this control's state.
        Rect rect;
        if(this.responseClientRectangle) {
            rect = this.clientRectangle;
        }
        else {
            rect = this.getBounds();
            rect.x -= this.left;
            rect.y -= this.top;
        }
        
        return rect;
    }
    
    public final void removeFocusLostListener(MouseEventListener listener) {
        this.getListeners().remove(focusLostEvent, listener);
    }
    
    public final void addColorListener(EventCallback listener) {
        this.getListeners().add(colorEvent, listener);
    }
    
    /**
     * 하위 컨트롤 모두 삭제
     */
    public final void removeAllControls() {
        // Runs backwards because each removeControl shrinks the list.
        for(int i = this.controls.size() - 1; i >= 0; i--) {
            this.removeControl((Control)this.controls.get(i));
        }
    }
    
    public final void removeColorListener(EventCallback listener) {
        this.getListeners().remove(colorEvent, listener);
    }
    
    /**
     * 제어 이름
     * 
     * @return
     */
    public final java.lang.String getName() {
        // Uses the superclass toString, not this class's toString, so toString calling getName
        // does not recurse.
        return this.name != null ? this.name : super.toString();
    }
    
    public final void addAlphaListener(EventCallback listener) {
        this.getListeners().add(alphaEvent, listener);
    }
    
    /**
     * 제어 상태값
     * 
     * @return
     */
    public final byte getState() {
        return this.state;
    }
    
    public final void removeAlphaListener(EventCallback listener) {
        this.getListeners().remove(alphaEvent, listener);
    }
    
    /**
     * 순번
     * 
     * @return
     */
    public final int getOrderIndex() {
        return this.orderIndex;
    }
    
    public final void addAnchorListener(EventCallback listener) {
        this.getListeners().add(anchorEvent, listener);
    }
    
    @Override
    public void release() {
        // Releases at most once: created turns false when the resources are freed.
        if(this.created)
            super.release();
    }
    
    public final void removeAnchorListener(EventCallback listener) {
        this.getListeners().remove(anchorEvent, listener);
    }
    
    /**
     * 그룹 구분 인덱스
     * 
     * @return
     */
    public final int getGroupIndex() {
        return this.groupIndex;
    }
    
    public final void addGroupListener(EventCallback listener) {
        this.getListeners().add(groupEvent, listener);
    }
    
    public void refresh() {
        // Each refresh sends a new Command to the stateEvent listeners.
        this.fireEvent(stateEvent, new Command());
    }
    
    /**
     * 기본 그리기 이벤트 제거
     */
    public void removeBasePaintEvent() {
        this.removeInputListener(this.basePaintAction);
    }
    
    /**
     * 하위 컨트롤 삭제
     * 
     * @param value
     */
    public void removeControl(Control value) {
        // Fires childRemovedEvent and keeps the child in removedControls until this control's
        // resources are freed, which releases it; the child's parent and form fields keep their
        // values.
        this.controls.remove(value);
        this.childSet.setControl(value);
        ChildSet set = this.childSet;
        this.fireEvent(childRemovedEvent, set);
        if(this.removedControls == null)
            this.removedControls = new java.util.ArrayList();
        
        this.removedControls.add(value);
    }
    
    public void removeFilledRectangle(int left, int top, int width, int height, long color) {
        this.removeShape(2, left, top, width, height, 0, (int)color);
    }
    
    public void removeLine(int left, int top, int dx, int dy, int size, long color) {
        this.removeShape(0, left, top, dx, dy, size, (int)color);
    }
    
    /**
     * 에니메이션 플레이어 제거
     * 
     * @param anim
     */
    public void removeUIAction(FrameSequence anim) {
        // The handler is unregistered from painting, and the listener stored in the state is
        // removed from selectedEvent, before the state is freed.
        RenderContextCallback g = (RenderContextCallback)this.actionHandles.get(anim);
        if(g != null) {
            this.actionHandles.remove(anim);
            this.removeInputListener(g);
        }
        
        AnimationState state = (AnimationState)this.actionSlots.get(anim);
        if(state != null) {
            EventCallback listener = state.getCallback();
            if(listener != null)
                this.getListeners().remove(selectedEvent, listener);
            
            state.freeResources();
            this.actionSlots.remove(anim);
        }
    }
    
    /**
     * 에니메이션 플레이어 제거
     * 
     * @param painter
     */
    public void removeUIPainter(AnimatedDrawable painter) {
        RenderContextCallback g = (RenderContextCallback)this.painterHandles.get(painter);
        if(g != null) {
            this.painterHandles.remove(painter);
            this.removeInputListener(g);
        }
        
        AnimationState state = (AnimationState)this.painterSlots.get(painter);
        if(state != null) {
            state.freeResources();
            this.painterSlots.remove(painter);
        }
    }
    
    /**
     * 에니메이션 상태 초기화
     */
    public void resetAsc() {
        // Resets the playback of every painter and action state, but keeps all registrations.
        java.util.Map.Entry entry;
        for(java.util.Iterator iter = this.painterSlots.entrySet().iterator(); iter.hasNext();) {
            entry = (java.util.Map.Entry) iter.next();
            ((AnimationState) entry.getValue()).reset();
        }
        
        for(java.util.Iterator iter = this.actionSlots.entrySet().iterator(); iter.hasNext();) {
            entry = (java.util.Map.Entry) iter.next();
            ((AnimationState) entry.getValue()).reset();
        }
    }
    
    public final void removeGroupListener(EventCallback listener) {
        this.getListeners().remove(groupEvent, listener);
    }
    
    /**
     * 가로 반전 여부
     * 
     * @return
     */
    public final boolean isFlipX() {
        return this.flipX;
    }
    
    /**
     * 투명 값 설정
     * 
     * @param value
     * @param apply 하위 컨트롤 적용 여부
     */
    public void setAlpha(int value, boolean apply) {
        // Sets alpha with no range check and fires no event; with apply, the same value goes to
        // the whole subtree.
        this.alpha = value;
        if(!apply || this.controls == null)
            return;
        
        Control child;
        for(java.util.Iterator iter = this.controls.iterator(); iter.hasNext();) {
            child = (Control)iter.next();
            child.setAlpha(value, true);
        }
    }
    
    /**
     * 제어 정렬 타입
     * 
     * @param value
     */
    public void setAnchor(int value) {
        this.anchor = value;
    }
    
    /**
     * 배경 색상 설정
     * 
     * @param value
     */
    public void setBackColor(long value) {
        // Refreshes and fires backColorEvent only when the value differs; the stored colour is the
        // low 32 bits of the long.
        if(value != this.backColor) {
            this.backColor = (int)value;
            this.refresh();
            ChangeType type = ChangeType.DEFAULT;
            this.fireEvent(backColorEvent, type);
        }
    }
    
    /**
     * 테두리 색상 설정
     * 
     * @param value
     */
    public void setBorderColor(long value) {
    	this.borderColor = (int)value;
        this.refresh();
    }
    
    /**
     * 선택 여부 설정
     * 
     * @param value
     */
    public void setChecked(boolean value) {
        this.checked = value;
    }
    
    /**
     * DigitalText 설정
     * 
     * @param value
     * @param resId
     */
    public void setDigitalText(int value, short resId) {
        // Switches to digital drawing: the caption becomes the number's decimal text and the
        // renderer is reset and loaded with the record index found in the action records at resId.
        if(this.digitalText == null)
            this.digitalText = new TextRenderer();
        
        this.text = String.valueOf(value);
        this.digital = true;
        IndexRecord record = (IndexRecord)ScriptSystem.getInstance().getGameDataAddin().getActionRecords()[resId];
        this.digitalText.reset();
        this.digitalText.resetCounters();
        this.digitalText.setNumber(value, record.getIndex());
        this.refresh();
        this.fireTextChanged(ChangeType.DEFAULT);
    }
    
    /**
     * 컨트롤 사용가능 설정
     * 
     * @param value
     */
    public void setEnabled(boolean value) {
        // Only a real change refreshes and fires enabledEvent.
        if(value != this.enabled) {
            this.enabled = value;
            this.refresh();
            ChangeType type = ChangeType.DEFAULT;
            this.fireEvent(enabledEvent, type);
        }
    }
    
    /**
     * 컨트롤 사용가능 설정
     * 
     * @param value
     * @param apply 하위 컨트롤 적용 여부
     */
    public void setEnabled(boolean value, boolean apply) {
    	// This control changes first; then, if apply is set, every descendant gets the same value.
    	this.setEnabled(value);
        
        if(apply && this.isContainer()) {
        	Control child;
            for(java.util.Iterator iter = this.controls.iterator(); iter.hasNext();) {
                child = (Control)iter.next();
                child.setEnabled(value, apply);
            }
        }
    }
    
    /**
     * 가로 반전 여부 설정
     * 
     * @param value
     */
    public void setFlipX(boolean value) {
    	this.flipX = value;
    }
    
    /**
     * 폰트 크기
     * 
     * @param value
     */
    public void setFontSize(byte value) {
    	this.fontSize = value;
    }
    
    /**
     * 글자 테두리 색상 설정
     * 
     * @param value
     */
    public void setForeBorderColor(long value) {
        if(value != this.foreBorderColor) {
        	this.foreBorderColor = (int)value;
            this.refresh();
            this.fireForeColorChanged(ChangeType.DEFAULT);
        }
    }
    
    /**
     * 전경색 설정
     * 
     * @param value
     */
    public void setForeColor(long value) {
        if(value != this.foreColor) {
        	this.foreColor = (int)value;
            this.refresh();
            this.fireForeColorChanged(ChangeType.DEFAULT);
        }
    }
    
    /**
     * 높이 설정
     * 
     * @param value
     */
    public void setHeight(int value) {
    	// Clears the default so applyHeight records the new value as the base for later scaling.
    	this.defaultHeight = -1;
    	this.applyHeight(value);
    }
    
    /**
     * 레이어 인덱스
     * 
     * @param value
     */
    public void setLayer(short value) {
    	this.layer = value;
    }
    
    /**
     * 좌측 위치 변경
     * 
     * @param value
     */
    public void setLeft(int value) {
    	this.defaultLeft = -1;
    	this.applyLeft(value);
    }
    
    /**
     * 컨트롤 그리기 설정
     * 
     * @param value
     */
    public void setPaint(boolean value) {
    	this.paint = value;
    }
    
    /**
     * 부모 컨트롤 설정
     * 
     * @param value
     */
    public void setParent(Control value) {
        // Recomputes both margins against the new parent and fires parentEvent; setting the same
        // parent again does nothing.
        if(value != this.parent) {
        	this.parent = value;
            if(this.parent != null) {
            	this.rightMargin = this.parent.width - this.left - this.width;
            	this.bottomMargin = this.parent.height - this.top - this.height;
            }
            ChangeType type = ChangeType.DEFAULT;
            this.fireEvent(parentEvent, type);
        }
    }
    
    /**
     * ClientRectangle 반응 여부 설정
     * 
     * @param value
     */
    public void setResponseClientRectangle(boolean value) {
    	this.responseClientRectangle = value;
    }
    
    /**
     * 컨트롤 배율 설정
     * 
     * @param scaleXPercent
     * @param scaleYPercent
     */
    public void setScale(int scaleXPercent, int scaleYPercent) {
        // Scales the default size but, unlike applyScale, does not restore left and top from their
        // defaults first, so left-edge anchors scale the current left: two calls at 200 percent
        // move left 10 to 20 and then to 40.
        scaleX = scaleXPercent / 100.0f;
        scaleY = scaleYPercent / 100.0f;
        
        this.applyAnchor((int)(this.defaultWidth * this.scaleX), (int)(this.defaultHeight * this.scaleY));
        if(this.controls != null) {
        	Control child;
            for(java.util.Iterator iter = this.controls.iterator(); iter.hasNext();) {
            	child = (Control)iter.next();
                child.setScale(scaleXPercent, scaleYPercent);
            }
        }
    }
    
    /**
     * 셰이더 인덱스 설정
     * 
     * @param value
     */
    public void setShader(int value) {
        this.shader = value;
    }
    
    /**
     * 태그 객체 설정
     * 
     * @param tag
     */
    public void setTag(java.lang.Object tag) {
        this.tag = tag;
    }
    
    /**
     * 문자열 설정
     * 
     * @param value
     */
    public void setText(java.lang.String value) {
    	// Parses colour markup. The tags are counted, with each search starting one past the last
    	// match, and any previous parts are discarded. A null value skips parsing and keeps the
    	// earlier parts and plainText; drawText draws nothing for a null caption.
    	this.digital = false;
    	
    	java.lang.String previous = this.text;
        if(value != null) {
        	int colorCount = 0;
        	
        	int fromIndex = -1;
            for(;;) {
            	fromIndex = value.indexOf("<color=", fromIndex);
                if(fromIndex < 0)
                    break;
                
                fromIndex++;
                colorCount++;
            }
            
            if(this.textParts != null) {
                for(int i = 0; i < this.textParts.length; i++)
                    this.textParts[i] = null;
                this.textParts = null;
                this.textPartColors = null;
            }
            
            if(colorCount > 0) {
                // With markup, real line breaks become a backslash followed by n for the
                // per-character drawing; this happens only when the text differs from the stored
                // caption, which already holds converted text.
                if(!value.equals(previous) && value.contains("\n"))
                	value = value.replace("\n", "\\n");
                
                StringBuffer sb = new StringBuffer();
                this.textParts = new String[colorCount];
                this.textPartColors = new int[colorCount];
                
                // Each colour is the hex digits between "<color=" and ">", parsed as a long and
                // cut to an int, in tag order.
                java.util.regex.Pattern p1 = java.util.regex.Pattern.compile("<color=([^>]*)");
                java.util.regex.Matcher m1 = p1.matcher(value);
                for(int index = 0; m1.find(); index++)
                    this.textPartColors[index] = (int)Long.parseLong(m1.group(1), 16);
                
                // Each part is the text between a tag's ">" and the next "</color>"; text outside
                // the tags is not drawn, and a tag with no closing tag leaves its part null.
                p1 = java.util.regex.Pattern.compile("<color=.*?>(.*?)</color>");
                m1 = p1.matcher(value);
                for(int index = 0; m1.find(); index++) {
                	this.textParts[index] = m1.group(1);
                    sb.append(this.textParts[index]);
                }
                
                this.plainText = sb.toString();
                sb.delete(0, sb.length());
            }
            else {
                // Without markup, the opposite conversion happens: a backslash followed by n
                // becomes a real line break.
                if(!value.equals(previous) && value.contains("\\n"))
                	value = value.replace("\\n", "\n");
                
                this.plainText = value;
            }
        }
        
        // The caption is stored after conversion, then a refresh and sizeEvent follow whether or
        // not the text changed.
        this.text = value;
        this.refresh();
        this.fireTextChanged(ChangeType.DEFAULT);
    }
    
    /**
     * DigitalText 설정
     * 
     * @param value
     * @param resId
     */
    public void setText(java.lang.String value, short resId) {
        // Same as setDigitalText but loads arbitrary text into the digital renderer; any colour
        // parts from an earlier setText stay as they were.
        if(this.digitalText == null)
            this.digitalText = new TextRenderer();
        
        this.text = value;
        this.digital = true;
        IndexRecord record = (IndexRecord)ScriptSystem.getInstance().getGameDataAddin().getActionRecords()[resId];
        this.digitalText.reset();
        this.digitalText.resetCounters();
        this.digitalText.setText(value, record.getIndex());
        this.refresh();
        this.fireTextChanged(ChangeType.DEFAULT);
    }
    
    /**
     * 문자열 정렬 타입
     * 
     * @param value
     */
    public void setTextAlign(short value) {
        this.textAlign = value;
    }
    
    /**
     * 상단 위치 변경
     * 
     * @param value
     */
    public void setTop(int value) {
    	this.defaultTop = -1;
    	this.applyTop(value);
    }
    
    /**
     * 에니메이션 플레이어 동작 변경
     * 
     * @param painter
     * @param group
     */
    public void setUIPainterAction(AnimatedDrawable painter, short group) {
    	// Has an effect only for painters registered with addUIPainter; playback restarts and
    	// group is set as the state's data.
    	AnimationState state = (AnimationState)this.painterSlots.get(painter);
        if(state != null) {
        	state.reset();
        	state.setData(group);
        }
    }
    
    /**
     * 컨트롤 표시여부
     * 
     * @param value
     */
    public void setVisible(boolean value) {
        // Only a real change refreshes and fires visibleEvent; render and dispatchTouch skip
        // hidden children.
        if(value != this.visible) {
        	this.visible = value;
            this.refresh();
            ChangeType type = ChangeType.DEFAULT;
            this.fireEvent(visibleEvent, type);
        }
    }
    
    /**
     * 너비 변경
     * 
     * @param value
     */
    public void setWidth(int value) {
    	// Clears the default so applyWidth records the new width as the base for later scaling.
    	this.defaultWidth = -1;
    	this.applyWidth(value);
    }
    
    /**
     * 기준 클라이언트 영역 저장
     */
    public final void saveRestRectangle() {
        // applyAnchor and applyScale rebuild the client rectangle from this snapshot times the
        // scale, so a snapshot taken while the control is scaled gets scaled again.
        this.restRectangle.x = this.clientRectangle.x;
        this.restRectangle.y = this.clientRectangle.y;
        this.restRectangle.width = this.clientRectangle.width;
        this.restRectangle.height = this.clientRectangle.height;
    }
    
    /**
     * 배경색 이벤트 추가
     * 
     * @param listener
     */
    public final void addBackColorListener(EventCallback listener) {
        this.getListeners().add(backColorEvent, listener);
    }
    
    /**
     * 제어 이름
     */
    @Override
    public java.lang.String toString() {
        return this.getName();
    }
    
    /**
     * 경계 정보
     * 
     * @return
     */
    public final Rect getBounds() {
    	// Bounds in the parent's coordinates, written into the shared bounds rectangle; after
    	// release it returns Rect.EMPTY.
    	Rect rect = null;
        
        if(this.bounds != null) {
        	this.bounds.x = this.left;
        	this.bounds.y = this.top;
        	this.bounds.width = this.width;
        	this.bounds.height = this.height;
        	rect = this.bounds;
        }
        else {
        	rect = Rect.EMPTY;
        }
        
        return rect;
    }
    
    /**
     * 배경색 이벤트 제거
     * 
     * @param listener
     */
    public final void removeBackColorListener(EventCallback listener) {
        this.getListeners().remove(backColorEvent, listener);
    }
    
    /**
     * 에니메이션 이동 정지
     */
    public final void stopMove() {
        // Unregisters the move handler and clears the path, then removes every childAddedEvent
        // listener, so the callback from animateMoveTo is dropped without being called.
        if(this.moveAnimation != null) {
        	this.removeInputListener(this.moveAnimation);
        	this.moveAnimation = null;
        }
        
        this.clearPath();
        this.getListeners().clear(childAddedEvent);
    }
    
    /**
     * 컨트롤 보이기 이벤트 추가
     * 
     * @param listener
     */
    public final void addVisibleListener(EventCallback listener) {
        this.getListeners().add(visibleEvent, listener);
    }
    
    /**
     * 경로 애니메이션 정지
     */
    public final void stopPlayback() {
        // Unregisters the path handler and clears all shaderEvent listeners, including those not
        // added by playSpriteAnimation.
        if(this.animation != null) {
        	this.removeInputListener(this.animation);
        	this.animation = null;
        }
        
        this.getListeners().clear(shaderEvent);
    }
    
    /**
     * 컨트롤 보이기 이벤트 제거
     * 
     * @param listener
     */
    public final void removeVisibleListener(EventCallback listener) {
        this.getListeners().remove(visibleEvent, listener);
    }
    
    /**
     * 컨트롤 사용가능 이벤트 추가
     * 
     * @param listener
     */
    public final void addEnabledListener(EventCallback listener) {
        this.getListeners().add(enabledEvent, listener);
    }
    
    /**
     * 컨트롤 사용가능 이벤트 삭제
     */
    public final void removeEnabledListener(EventCallback listener) {
        this.getListeners().remove(enabledEvent, listener);
    }
    
    /**
     * 타이머 제거
     */
    public final void removeTimer(EventCallback callback) {
        // Unregisters the timer handler, frees its counter and removes the map entry; the
        // timerEvent listener is removed even when no timer exists for the callback.
        if(this.timers != null) {
        	RepeatCounter count = (RepeatCounter)this.timers.get(callback);
            if(count != null) {
            	this.removeInputListener(count.callback);
                count.freeResources();
                this.timers.remove(callback);
            }
        }
        
        this.getListeners().remove(timerEvent, callback);
    }
}
