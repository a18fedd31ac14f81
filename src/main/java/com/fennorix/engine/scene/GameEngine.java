/*
 * Runs the game runtime: it builds the numbered add-ins and the fixed list of stages, turns
 * surface touches into virtual-space UI events, and drives each frame by updating and drawing the
 * current stage. `initialize` must run before input, painting or loading, because it fills the
 * `addins`, typed add-in fields, `scenes` and the scale factors that the other methods read.
 * Loading starts on new threads through task objects that call back into this engine. Persistence
 * goes through the scene recorder and record files with fixed extensions. Most other public
 * methods forward script requests to the platform, the net add-in or the script bridge.
 */
package com.fennorix.engine.scene;

import com.fennorix.core.event.EventCallback;
import com.fennorix.core.graphics.Graphics;
import com.fennorix.core.graphics.InputEvent;
import com.fennorix.api.device.ResultCallback;
import com.fennorix.core.net.RankingPayload;
import com.fennorix.core.view.Canvas;
import com.fennorix.core.view.ViewConfig;
import com.fennorix.engine.core.ResourceLoader;
import com.fennorix.engine.addin.component.ComponentLoader;
import com.fennorix.engine.data2.GameData;
import com.fennorix.engine.data2.GameRecord;
import com.fennorix.engine.data2.SysVariable;
import com.fennorix.engine.effects.PostFxScreen;
import com.fennorix.engine.script.ScriptRunner;
import com.fennorix.engine.condition2.StateConditionChecker;
import com.fennorix.engine.form.Form;
import com.fennorix.engine.form.LeafControl;
import com.fennorix.engine.form.NoticeManager;
import com.fennorix.engine.form.PlainNotice;
import com.fennorix.engine.form.ScrollEffect;
import com.fennorix.engine.form.ScrollList;
import com.fennorix.engine.form.UiManager;
import com.fennorix.engine.guide.GuideManager;
import com.fennorix.engine.sprite.TileMap;
import com.fennorix.engine.addin.net.NetAddin;
import com.fennorix.engine.animation.AnimationScene;
import com.fennorix.engine.animation.SceneManager;
import com.fennorix.engine.animation.ScreenFade;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.addin.script.BindingScope;
import com.fennorix.engine.addin.script.ScriptBridge;
import com.fennorix.engine.addin.script.js.JsChargeCallback;
import com.fennorix.engine.addin.script.js.JsGameLoadHandler;
import com.fennorix.engine.addin.script.js.JsResourceUpdate;
import com.fennorix.engine.binding.group.BindingGroup;
import com.fennorix.engine.binding.group.DigitalTextBinding;
import com.fennorix.engine.binding.group.PairedValueBinding;
import com.fennorix.engine.binding.group.TextBinding;
import com.fennorix.engine.text.TextManager;
import com.fennorix.engine.timer.TimerManager;
import com.fennorix.engine.debug.DebugFlags;
import com.fennorix.engine.game.GameRoot;
import com.fennorix.engine.util.CompareHelper;
import com.fennorix.engine.input.FrameTimer;
import com.fennorix.engine.load.GameLoadHandler;
import com.fennorix.engine.record.RecordStore;
import com.fennorix.engine.registry.ComponentFactory;
import com.fennorix.engine.registry.ComponentRegistry;
import com.fennorix.engine.registry.StateRegistry;
import com.fennorix.engine.registry.SystemRegistry;
import com.fennorix.engine.c.scene.ChoiceScene;
import com.fennorix.engine.c.scene.DelayScene;
import com.fennorix.engine.c.scene.DialogSceneController;
import com.fennorix.engine.c.scene.FadeScene;
import com.fennorix.engine.c.scene.ItemShopDialog;
import com.fennorix.engine.c.scene.MoveScene;
import com.fennorix.engine.c.scene.PageScene;
import com.fennorix.engine.c.scene.SceneController;
import com.fennorix.engine.c.scene.ScrollScene;
import com.fennorix.engine.c.scene.SkipScene;
import com.fennorix.engine.c.scene.Stage;
import com.fennorix.engine.c.scene.TextScene;
import com.fennorix.engine.c.scene.WaitScene;
import com.fennorix.platform.entry.Application;
import com.fennorix.platform.entry.GameLifecycle;
import com.fennorix.platform.io.AppPaths;
import com.fennorix.platform.resource.RecordFileStore;
import com.fennorix.ui.action.AnimatedDrawable;
import com.fennorix.ui.action.Control;
import com.fennorix.ui.action.MessageCallback;
import com.fennorix.ui.action.MouseEvent;
import com.fennorix.ui.action.RenderContext;
import com.fennorix.ui.action.RenderContextCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class GameEngine implements GameLifecycle
{
	/**
	 * Virtual pixels per surface pixel vertically; `setSurfaceSize` and `initialize` recompute it
	 * with `scaleX`.
	 */
	private float scaleY;
	/**
	 * Charge callback shared by the `doCharge` and `watchIncentivizedAds` overloads that take no
	 * callback name; it stays null until `setJsChargeCallback` runs.
	 */
	private EventCallback chargeCallback;
	GameLoadHandler gameLoadHandler;
	/**
	 * Created only by `setJsNotifyUpdateUIEventHandler`; the add, remove, clear and set methods
	 * for UI bindings dereference it without a null check, so that call must come first.
	 */
	private BindingGroup updateUIHandler;
	private byte gameLoadType;
	private Form gameForm;
	/**
	 * Target milliseconds per frame from `setFps`; `paintFrame` sleeps the rest of this interval.
	 */
	private int frameInterval;
	private long lastFrameTime;
	private boolean updateBlocked;
	java.lang.String[] argList;
	/**
	 * Last raw surface touch point, set on press and drag only, so `pointerDragged` can work out a
	 * delta from it.
	 */
	private int lastTouchX;
	private int lastTouchY;
	/**
	 * Stage index stored by `resetEngine` just before it switches to stage 1.
	 */
	public int savedScene;
	protected ScriptBridge dataBridge;
	Application platform;
	/**
	 * Add-ins built by `SystemRegistry`; `initialize` and `loadScene` cast fixed indices (0, 2, 4,
	 * 5, 6, 7, 10, 11, 13, 14, 15) to specific types, so the registry order must match those
	 * casts.
	 */
	private ResourceLoader[] addins;
	private UiManager uiAddin;
	private NetAddin netAddin;
	private TimerManager timerAddin;
	private GuideManager guideAddin;
	SceneManager sceneAddin;
	private BindingScope scriptLoader;
	private GameData gameDataAddin;
	private TextManager textAddin;
	private PostFxScreen ticker;
	/**
	 * Stages in the order of the class array in `initialize`; indices 0, 1, 9, 10 and 11 are used
	 * directly by other methods.
	 */
	private Stage[] scenes;
	/**
	 * Index of the stage that `gamePaint` updates and draws; only `switchScene` changes it.
	 */
	int curScene;
	private int previousScene;
	private int targetScene;
	/**
	 * When true, `gamePaint` skips the current stage's update but still draws it.
	 */
	private boolean paused;
	private EngineStateStore runtimeState;
	private int surfaceWidth;
	private int surfaceHeight;
	private int virtualWidth;
	private int virtualHeight;
	private float scaleX;
	MouseEvent buffer;
	Runnable updateTask;
	Runnable secondaryStatusTask;
	private Runnable loadSuccessTask;
	Runnable loadFailTask;
	private com.fennorix.ui.action.EventCallback paintListener;
	private RenderContextCallback formListener;
	private MessageCallback eventListener;
	/**
	 * Counts `paintFrame` calls, while `paintCount` counts `gamePaint` calls.
	 */
	long runtime;
	public int paintCount;
	private short superSystemRecordId;
	short gameArchiveRecordId;
	/**
	 * Rotation in whole degrees, or -1 when no rotation is set; kept alongside `angle` in radians.
	 */
	short orientation;
	double angle;
	/**
	 * Record stores re-initialized whenever the game archive record id changes; `addGameListener`
	 * adds to it without checking for duplicates.
	 */
	private List listeners;
	
	/**
	 * Creates the task and listener objects once, each holding this engine, so that forms and the
	 * platform can call back into it later; add-ins and stages are not built until `initialize`.
	 */
	public GameEngine()
	{
		buffer = new MouseEvent();
		updateTask = new PrimaryStatusTask(this);
		secondaryStatusTask = new SecondaryStatusTask(this);
		loadSuccessTask = new TertiaryStatusTask(this);
		loadFailTask = new StopTask(this);
		paintListener = new EventAdapter(this);
		formListener = new RepaintHandler(this);
		eventListener = new DisposeHandler(this);
		runtime = 0L;
		paintCount = 0;
		superSystemRecordId = 0;
		gameArchiveRecordId = 0;
		orientation = -1;
		angle = -1.0D;
		listeners = new ArrayList();
		
		// 60 fps gives a 16 ms frame interval through integer division (1000 / 60).
		setFps(60);
		CompareHelper.init();
		FrameTimer.setRoot(new GameRoot());
		System.out.println("QuickDevelop2D Engine, " + getVersion());
	}
	
	/**
	 * Loads a scene through the scene add-in and, only on success, sizes its stage to the virtual
	 * view, clears the post-fx overlay, resets system variables, hands the scene to every stage
	 * and enters stage 0. When the load returns null, none of this state is touched and null is
	 * returned.
	 */
	private AnimationScene loadScene(int sceneId, boolean resetVariables, GameLoadHandler gameLoadHandler, float progress)
	{
		AnimationScene localScene = sceneAddin.loadScene(sceneId, gameLoadHandler, progress);
		if (localScene != null)
		{
			localScene.getStage().setViewport(virtualWidth, virtualHeight);
			ticker.clearOverlay();
			// This is the same add-in as `gameDataAddin`, read here through its index.
			GameRecord[] variables = ((GameData)addins[4]).getSystemVariables();
			int i = variables.length;
			
			// types 1 and 4 are only reset when requested, types 2 and 5 always
			for (int j = 0; j < i; j++)
			{
				SysVariable variable = (SysVariable)variables[j];
				switch (variable.getKind())
				{
				case 1:
				case 4:
					if (resetVariables) {
						variable.reset();
					}
					break;
				case 2:
				case 5:
					// Kinds other than 1, 2, 4 and 5 are never reset here.
					variable.reset();
				}
			}
			// Every stage gets the new scene, so stage switches later in the frame see the same
			// view.
			for (int j = 0; j < scenes.length; j++) {
				scenes[j].setView(localScene);
			}
			switchScene(0);
		}
		return localScene;
	}
	
	/**
	 * Static entry point for load tasks: it loads the scene, selects the hero by index, focuses
	 * the camera sprite, starts the scene's fade and refreshes the camera. It returns true only
	 * when the scene loaded. The cast assumes that the loaded scene is a `ScreenFade`.
	 */
	static boolean loadWithHandler(GameEngine engine, int sceneId, int heroIndex, boolean resetVariables, GameLoadHandler handler, float progress)
	{
		AnimationScene localScene = engine.loadScene(sceneId, resetVariables, handler, progress);
		if (localScene != null)
		{
			localScene.setCurrent(heroIndex);
			localScene.setFocusSprite(AnimationScene.getCurrentPlayer());
			((ScreenFade)localScene).start();
			localScene.refreshCamera();
		}
		return localScene != null;
	}
	
	// a script rule fired: run its conduct list on stage 1, which returns to the saved stage
	static void resetEngine(GameEngine engine)
	{
		engine.savedScene = engine.curScene;
		engine.switchScene(1);
	}
	
	// the game form is shown again: forget keys held while it was hidden
	static void syncStateAfterChange(GameEngine engine)
	{
		CompareHelper.reset();
	}
	
	// the game form is shown again: put the camera back on the current hero
	static void syncLayoutAfterChange(GameEngine engine)
	{
		AnimationScene localScene = engine.sceneAddin.getSceneRecorder().getScene();
		if (localScene != null) {
			localScene.refreshCamera();
		}
	}
	
	/**
	 * Reads the rate reported by `Application`, not the value last passed to `setFps`.
	 */
	public final int getFps()
	{
		return Application.getFramesPerSecond();
	}
	
	public final void setApplication(Application application)
	{
		platform = application;
	}
	
	public final void setRotation(double radians)
	{
		angle = radians;
		// radians to degrees
		orientation = radians == -1.0D ? -1 : (short)(int)(radians * 57.29577951308232D);
	}
	
	/**
	 * Maps a surface position and a movement delta into virtual space and posts them to the UI
	 * add-in with the pointer argument set to 0. The guard drops the event before `initialize` or
	 * when a surface side is zero.
	 */
	public final void drawTransformed(float x, float y, float deltaX, float deltaY)
	{
		if ((surfaceWidth != 0) && (surfaceHeight != 0) && (uiAddin != null))
		{
			int i = (int)(scaleX * x);
			int j = (int)(scaleY * y);
			deltaX *= scaleX;
			deltaY *= scaleY;
			uiAddin.postEvent(6, i, j, (int)deltaX, (int)deltaY, 0);
		}
	}
	
	/**
	 * Calls `onLeave` on the current stage before `onEnter` on the new one, and only then updates
	 * `curScene`, so code running in `onEnter` still sees the old index. Passing the current index
	 * leaves and re-enters the same stage. Before `initialize` builds `scenes`, the call does
	 * nothing.
	 */
	public final void switchScene(int index)
	{
		if (scenes != null)
		{
			previousScene = curScene;
			scenes[previousScene].onLeave();
			targetScene = index;
			scenes[targetScene].onEnter();
			curScene = targetScene;
		}
	}
	
	/**
	 * Float division by a zero side gives infinity rather than an exception; the pointer methods
	 * then skip events because of their zero-size guard.
	 */
	public final void setSurfaceSize(int width, int height)
	{
		surfaceWidth = width;
		surfaceHeight = height;
		scaleX = ((float)virtualWidth / surfaceWidth);
		scaleY = ((float)virtualHeight / surfaceHeight);
	}
	
	/**
	 * Surface coordinates are scaled into virtual space, for example virtual width 480 over
	 * surface width 960 gives 0.5, so a touch at x 600 is posted at 300. The raw point is kept for
	 * the next drag delta.
	 */
	public final void pointerPressed(int x, int y, int pointer)
	{
		if ((surfaceWidth != 0) && (surfaceHeight != 0) && (uiAddin != null))
		{
			lastTouchX = x;
			lastTouchY = y;
			int i = (int)(x * scaleX);
			int j = (int)(y * scaleY);
			uiAddin.postEvent(0, i, j, 0, 0, pointer);
		}
	}
	
	/**
	 * Fixes the order of startup: runtime state, sizes and scale, add-ins created, linked and each
	 * attached to this engine, typed references, the script, the stages, the stored super system
	 * variables and finally a background lookup thread.
	 */
	public final void initialize(int screenWidth, int screenHeight, int viewWidth, int viewHeight)
	{
		runtimeState = new EngineStateStore(this);
		surfaceWidth = screenWidth;
		surfaceHeight = screenHeight;
		virtualWidth = viewWidth;
		virtualHeight = viewHeight;
		scaleX = ((float)virtualWidth / surfaceWidth);
		scaleY = ((float)virtualHeight / surfaceHeight);
		SystemRegistry registry = new SystemRegistry();
		addins = registry.instantiate();
		registry.link(addins);
		for (int i = 0; i < addins.length; i++) {
			if (addins[i] != null) {
				addins[i].attach(this);
			}
		}
		// Released only after every add-in has been attached.
		registry.release();
		ticker = ((PostFxScreen)addins[14]);
		textAddin = ((TextManager)addins[0]);
		sceneAddin = ((SceneManager)addins[6]);
		sceneAddin.setActorFactory(new ComponentFactory());
		((ComponentLoader)addins[7]).setRegistry(new ComponentRegistry());
		ScriptRunner scriptRunner = (ScriptRunner)addins[5];
		scriptRunner.setMatcher(new StateConditionChecker());
		scriptRunner.setFactory(new StateRegistry());
		scriptRunner.setResetListener(new EngineCallback(this));
		uiAddin = ((UiManager)addins[2]);
		guideAddin = ((GuideManager)addins[13]);
		timerAddin = ((TimerManager)addins[15]);
		gameDataAddin = ((GameData)addins[4]);
		scriptLoader = ((BindingScope)addins[10]);
		dataBridge = new ScriptBridge(scriptLoader);
		try
		{
			// Any calls the script makes during this load run before `netAddin` and `scenes` are
			// assigned below, so they see those fields unset. A failure is printed and startup
			// continues.
			scriptLoader.loadScript("hs_main", this);
		}
		catch (Exception localException1)
		{
			localException1.printStackTrace();
		}
		netAddin = ((NetAddin)addins[11]);
		try
		{
			// The order of this array defines the stage indices: 1 is used by `resetEngine`, 9 by
			// the non-interactive dialog setters, 10 by `setInteractiveDialogForm` and 11 by
			// `setShoppingForm`.
			Class[] stageClasses = { PageScene.class, SceneController.class, WaitScene.class, ScrollScene.class, MoveScene.class, FadeScene.class, SkipScene.class, DelayScene.class, DialogSceneController.class, TextScene.class, ChoiceScene.class, ItemShopDialog.class };
			scenes = new Stage[stageClasses.length];
			for (int j = 0; j < scenes.length; j++) {
				// If one instantiation throws, the loop stops there and the remaining slots stay
				// null.
				scenes[j] = ((Stage)stageClasses[j].newInstance());
			}
		}
		catch (Exception localException2)
		{
			localException2.printStackTrace();
		}
		// Loads the super system variables for the current record id with scene id -1.
		sceneAddin.getSceneRecorder().load(superSystemRecordId, -1, ".v0002.ssv");
		new Thread(new IpLookupTask(this)).start();
	}
	
	/**
	 * Reloads a scene without resetting kind 1 and 4 variables, then places the hero at the given
	 * tile position and direction and clears its movement, combat and hit state. The hero is read
	 * before the load, and that same object is positioned afterwards. On success `loadSuccessTask`
	 * is passed to `platform.a`; otherwise `loadFailTask` is passed.
	 */
	public final void loadGame(int sceneId, short x, short y, byte direction)
	{
		paused = false;
		// Clears keys held from before the load so that they do not carry into the new scene.
		CompareHelper.reset();
		AnimatedEntity player = AnimationScene.getCurrentPlayer();
		AnimationScene scene = loadScene(sceneId, false, gameLoadHandler, 1.0F);
		if (scene != null)
		{
			scene.setFocusSprite(AnimationScene.getCurrentPlayer());
			player.setPosition(x, y);
			player.setMoveDirection(direction, true);
			player.stopMove();
			player.clearCombatState();
			player.resetHitState();
			((ScreenFade)scene).start();
			scene.refreshCamera();
			TileMap.refreshAll();
			platform.a(loadSuccessTask);
		}
		else
		{
			platform.a(loadFailTask);
		}
	}
	
	/**
	 * Paints the UI, ticks the timers and then throttles. Example: with a 16 ms interval and 10 ms
	 * spent since the last frame ended, it sleeps 6 ms. No sleep happens when the frame already
	 * took the whole interval.
	 */
	public final void paintFrame(Graphics g)
	{
		uiAddin.paint(g);
		timerAddin.tick();
		runtime += 1L;
		// sleep for the rest of the frame interval
		long l = System.currentTimeMillis() - lastFrameTime;
		l = frameInterval - l;
		if (l > 0L) {
			try
			{
				Thread.sleep(l);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		// Taken after the sleep, so the next frame measures only its own work.
		lastFrameTime = System.currentTimeMillis();
		if (DebugFlags.showFps)
		{
			g.setColor(-65536);
			g.getFont().setFontSize(30);
			g.getFont().setScale(1.0F, 1.0F);
			// Centred horizontally: `virtualWidth >> 1` is half the virtual width.
			g.drawString("fps=" + Application.getFramesPerSecond(), virtualWidth >> 1, 0, 17);
		}
	}
	
	/**
	 * Does nothing until a binding group exists.
	 */
	public final void registerUpdateUIHandler(AnimatedEntity actor, byte type, int index)
	{
		if (updateUIHandler != null) {
			updateUIHandler.refresh(actor, type, index);
		}
	}
	
	public final void addGameListener(RecordStore store)
	{
		listeners.add(store);
	}
	
	/**
	 * Every overload of `addUpdateProgressBarHandler` binds a scroll display to one actor value,
	 * given either as an actor object or as an actor id. The bar's other values are given as fixed
	 * numbers or as further actor values.
	 */
	public void addUpdateProgressBarHandler(ScrollEffect display, AnimatedEntity actor, byte type, int index, int valueA, int valueB)
	{
		updateUIHandler.addBinding(actor, type, index, new PairedValueBinding(display, valueA, valueB));
	}
	
	public void addUpdateProgressBarHandler(ScrollEffect display, AnimatedEntity actor, byte type, int index, AnimatedEntity actorB, byte typeB, int indexB)
	{
		updateUIHandler.addBinding(actor, type, index, new PairedValueBinding(display, actorB, typeB, indexB));
	}
	
	public void addUpdateProgressBarHandler(ScrollEffect display, AnimatedEntity actor, byte type, int index, AnimatedEntity actorA, byte typeA, int indexA, AnimatedEntity actorB, byte typeB, int indexB)
	{
		updateUIHandler.addBinding(actor, type, index, new PairedValueBinding(display, actorA, typeA, indexA, actorB, typeB, indexB));
	}
	
	public void addUpdateProgressBarHandler(ScrollEffect display, short actorId, byte type, int index, int valueA, int valueB)
	{
		updateUIHandler.addBindingById(actorId, type, index, new PairedValueBinding(display, valueA, valueB));
	}
	
	public void addUpdateProgressBarHandler(ScrollEffect display, short actorId, byte type, int index, short actorIdB, byte typeB, int indexB)
	{
		updateUIHandler.addBindingById(actorId, type, index, new PairedValueBinding(display, actorIdB, typeB, indexB));
	}
	
	public void addUpdateProgressBarHandler(ScrollEffect display, short actorId, byte type, int index, short actorIdA, byte typeA, int indexA, short actorIdB, byte typeB, int indexB)
	{
		updateUIHandler.addBindingById(actorId, type, index, new PairedValueBinding(display, actorIdA, typeA, indexA, actorIdB, typeB, indexB));
	}
	
	/**
	 * The same binding, keyed either by actor object or by actor id, drives a numeric text control
	 * from the given start value.
	 */
	public void addUpdateUIDigitalTextHandler(Control target, AnimatedEntity actor, byte type, int index, short value)
	{
		updateUIHandler.addBinding(actor, type, index, new DigitalTextBinding(target, value));
	}
	
	public void addUpdateUIDigitalTextHandler(Control target, short actorId, byte type, int index, short value)
	{
		updateUIHandler.addBindingById(actorId, type, index, new DigitalTextBinding(target, value));
	}
	
	public void addUpdateUITextHandler(Control target, AnimatedEntity actor, byte type, int index)
	{
		updateUIHandler.addBinding(actor, type, index, new TextBinding(target));
	}
	
	public void addUpdateUITextHandler(Control target, short actorId, byte type, int index)
	{
		updateUIHandler.addBindingById(actorId, type, index, new TextBinding(target));
	}
	
	public final Stage getScene(int index)
	{
		return scenes[index];
	}
	
	public final void pointerReleased(int x, int y, int pointer)
	{
		if ((surfaceWidth != 0) && (surfaceHeight != 0) && (uiAddin != null))
		{
			int i = (int)(x * scaleX);
			int j = (int)(y * scaleY);
			uiAddin.postEvent(1, i, j, 0, 0, pointer);
		}
	}
	
	public final boolean isInitialScene()
	{
		return curScene == 0;
	}
	
	public final MouseEvent getBuffer()
	{
		return buffer;
	}
	
	public final ResourceLoader getAddin(int index)
	{
		return addins[index];
	}
	
	/**
	 * The delta is taken from the last press or drag point and scaled. Example: last x 100, new x
	 * 140 and scale 0.5 give a delta of 20. The new point then becomes the reference for the next
	 * drag.
	 */
	public final void pointerDragged(int x, int y, int pointer)
	{
		if ((surfaceWidth != 0) && (surfaceHeight != 0) && (uiAddin != null))
		{
			float f1 = (x - lastTouchX) * scaleX;
			float f2 = (y - lastTouchY) * scaleY;
			lastTouchX = x;
			lastTouchY = y;
			int i = (int)(x * scaleX);
			int j = (int)(y * scaleY);
			uiAddin.postEvent(2, i, j, (int)f1, (int)f2, pointer);
		}
	}
	
	public void clearUpdateUIHandler(Control target)
	{
		updateUIHandler.removeTarget(target);
	}
	
	/**
	 * -1 is passed as the scene id when none is given.
	 */
	public void continueGameLoad()
	{
		continueGameLoad(-1);
	}
	
	public void continueGameLoad(int sceneId)
	{
		paused = false;
		// The load runs on its own thread, so this returns before the record has loaded.
		new Thread(new LoadRecordTask(this, sceneId)).start();
	}
	
	public final short getOrientation()
	{
		return orientation;
	}
	
	/**
	 * Selects the archive extension in the record store, deletes the record, then deletes the
	 * matching file, for example `record/3.v0002.rec` for id 3. It returns false only when one of
	 * these calls throws.
	 */
	public boolean deleteGameArchive(int recordId)
	{
		boolean deleted = true;
		try
		{
			RecordFileStore.forExtension(".v0002.rec");
			RecordFileStore.deleteRecord(recordId);
			StringBuilder localStringBuilder = new StringBuilder();
			AppPaths.deleteFile(localStringBuilder.append("record/").append(recordId).append(".v0002.rec").toString());
		}
		catch (Exception e)
		{
			deleted = false;
			e.printStackTrace();
		}
		return deleted;
	}
	
	/**
	 * The same two-step delete as `deleteGameArchive`, using the super system variable extension.
	 */
	public boolean deleteSuperSystemVariate(int recordId)
	{
		boolean deleted = true;
		try
		{
			RecordFileStore.forExtension(".v0002.ssv");
			RecordFileStore.deleteRecord(recordId);
			StringBuilder localStringBuilder = new StringBuilder();
			AppPaths.deleteFile(localStringBuilder.append("record/").append(recordId).append(".v0002.ssv").toString());
		}
		catch (Exception e)
		{
			deleted = false;
			e.printStackTrace();
		}
		return deleted;
	}
	
	/**
	 * The first and third `doCharge` overloads use the stored `chargeCallback` and differ only in
	 * the last flag. The second builds a new callback from a script function name.
	 */
	public void doCharge(String paramString1, String paramString2, String paramString3, int paramInt, Object paramObject)
	{
		platform.onEventRaised(paramString1, paramString2, paramString3, chargeCallback, paramInt, paramObject, false);
	}
	
	public void doCharge(String paramString1, String paramString2, String paramString3, int paramInt, Object paramObject, String paramString4)
	{
		EventCallback localEventCallback = dataBridge.createEventCallback(paramString4);
		platform.onEventRaised(paramString1, paramString2, paramString3, localEventCallback, paramInt, paramObject, false);
	}
	
	public void doCharge(String paramString1, String paramString2, String paramString3, int paramInt, Object paramObject, boolean paramBoolean)
	{
		platform.onEventRaised(paramString1, paramString2, paramString3, chargeCallback, paramInt, paramObject, paramBoolean);
	}
	
	public final double getAngle()
	{
		return angle;
	}
	
	/**
	 * Compares the given value only against the part of the player UUID before the first `#`.
	 * Example: player UUID `abc#7` gives `abc`, so `abcdef` matches. Without a `#`, the whole UUID
	 * is the prefix.
	 */
	public boolean equalUUID(String uuid)
	{
		return uuid.startsWith(getPlayerUUID().split("#")[0]);
	}
	
	public void exitGameMessageBox()
	{
		platform.onDispose();
	}
	
	public final BindingScope getScriptLoader()
	{
		return scriptLoader;
	}
	
	public final PostFxScreen getTicker()
	{
		return ticker;
	}
	
	/**
	 * The file under `record/` is checked first; only when that file is missing is the record
	 * store asked.
	 */
	public boolean gameArchiveExist(int recordId)
	{
		boolean exists = false;
		StringBuilder localStringBuilder = new StringBuilder();
		File file = AppPaths.getFile(localStringBuilder.append("record/").append(recordId).append(".v0002.rec").toString());
		if ((file != null) && (file.exists())) {
			exists = true;
		} else {
			RecordFileStore.forExtension(".v0002.rec");
			exists = RecordFileStore.recordExists(recordId);
		}
		return exists;
	}
	
	public void gameDispose()
	{
		sceneAddin.dispose();
		if (updateUIHandler != null) {
			updateUIHandler.clearAll();
		}
	}
	
	/**
	 * Refreshes input state and the post-fx screen, then updates the current stage unless paused,
	 * and draws only the stage that is current after the updates. The post-fx active flag is read
	 * before the updates, so a change during this frame affects rendering only from the next
	 * frame.
	 */
	public void gamePaint(Object sender, RenderContext context)
	{
		Graphics g = context.getGraphics();
		CompareHelper.update();
		int i = curScene;
		Stage stage = scenes[curScene];
		ticker.refresh();
		boolean postFxActive = ticker.isActive();
		paintCount += 1L;
		if (!paused) {
			stage.update();
		}
		// a stage may switch scenes during its update; let the new one update too
		while (i != curScene)
		{
			i = curScene;
			stage = scenes[curScene];
			stage.update();
		}
		stage.draw(g);
		if (postFxActive)
		{
			// Saving and restoring the graphics state keeps the post-fx render from changing what
			// later drawing sees.
			g.save();
			ticker.render();
			g.restore();
		}
	}
	
	/**
	 * Only sets the flag; timers and UI painting in `paintFrame` keep running.
	 */
	public void gamePause()
	{
		paused = true;
	}
	
	public void gameResume()
	{
		paused = false;
	}
	
	public AnimatedEntity getActor(int id)
	{
		return sceneAddin.getActor(id);
	}
	
	@Deprecated
	public int getActorCount(int id)
	{
		return sceneAddin.getActorCount(id);
	}
	
	public String getAppPackageName()
	{
		return platform.getAppPackage();
	}
	
	public Application getApplication()
	{
		return platform;
	}
	
	@Deprecated
	public int getCurSceneId()
	{
		return sceneAddin.getCurSceneId();
	}
	
	public Object getCustomProperties(Object methodName, Object params)
	{
		return platform.invokeMethod(methodName, params);
	}
	
	public int getDeviceHeight()
	{
		return platform.getHeight();
	}
	
	public int getDeviceWidth()
	{
		return platform.getWidth();
	}
	
	public short getGameArchiveRecordID()
	{
		return gameArchiveRecordId;
	}
	
	public GameData getGameDataAddin()
	{
		return gameDataAddin;
	}
	
	public byte getGameLoadType()
	{
		return gameLoadType;
	}
	
	public GuideManager getGuideAddin()
	{
		return guideAddin;
	}
	
	public void getJSONArray(String url, String callbackName)
	{
		ViewConfig callback = dataBridge.createMessageCallback(callbackName);
		netAddin.requestJSONArray(url, callback);
	}
	
	public String getLanguage()
	{
		return platform.getLanguage();
	}
	
	public NetAddin getNetAddin()
	{
		return netAddin;
	}
	
	public String getPlatform()
	{
		return Application.getPlatform().toString();
	}
	
	public String getPlayerName()
	{
		return netAddin.getPlayerName();
	}
	
	public String getPlayerUUID()
	{
		return netAddin.getPlayerUUID();
	}
	
	public long getRuntime()
	{
		return runtime;
	}
	
	@Deprecated
	public AnimatedEntity getSceneActor(int id)
	{
		return sceneAddin.getSceneActor(id);
	}
	
	public SceneManager getSceneAddin()
	{
		return sceneAddin;
	}
	
	public short getSuperSystemVariatesRecordID()
	{
		return superSystemRecordId;
	}
	
	public String getText(int index)
	{
		return textAddin.getLine(index);
	}
	
	public Object getThirdpartyData(Object methodName, Object params)
	{
		return platform.onInvokeFunction(methodName, params);
	}
	
	public TimerManager getTimerAddin()
	{
		return timerAddin;
	}
	
	public UiManager getUIAddin()
	{
		return uiAddin;
	}
	
	public String getVersion()
	{
		return "v1.0.0.0376 build-2018.01.31";
	}
	
	public int getVirtualHeight()
	{
		return virtualHeight;
	}
	
	public int getVirtualWidth()
	{
		return virtualWidth;
	}
	
	public final Form getGameForm()
	{
		return gameForm;
	}
	
	public final void refreshUI()
	{
		if (uiAddin != null) {
			uiAddin.sendEmptyEventToActiveForm();
		}
	}
	
	public boolean incentivizedAdIsReady()
	{
		return platform.isVsyncEnabled();
	}
	
	public Object invokeThirdpartyInterface(Object methodName, Object... args)
	{
		return platform.invokeMethodWithArgs(methodName, args);
	}
	
	public boolean isNetworkAvailable()
	{
		return platform.isNetworkAvailable();
	}
	
	public final void exitApp()
	{
		platform.onExit();
	}
	
	/**
	 * Returns null when no arguments were set, otherwise the first one.
	 */
	public final java.lang.String getArgument()
	{
		return argList == null ? null : argList[0];
	}
	
	public void keyPressed(int keyCode)
	{
		CompareHelper.keyPressed(keyCode);
	}
	
	public void keyReleased(int keyCode)
	{
		CompareHelper.keyReleased(keyCode);
	}
	
	public final Canvas getPlatformConfig()
	{
		return platform.getViewport();
	}
	
	public void newGameLoad(int heroIndex)
	{
		// Starts at the scene add-in's start scene when no scene id is given.
		newGameLoad(heroIndex, sceneAddin.getStartSceneId());
	}
	
	public void newGameLoad(int heroIndex, int sceneId)
	{
		paused = false;
		// The level loads on a new thread, so the call returns right away.
		new Thread(new LoadLevelTask(this, sceneId, heroIndex)).start();
	}
	
	public void notifyDestroyed()
	{
		platform.releaseResources();
	}
	
	public boolean push()
	{
		return platform.isLogEnabled();
	}
	
	@Override
	public void dispose()
	{
		if (runtimeState != null)
		{
			runtimeState.save();
			runtimeState.freeResources();
			runtimeState = null;
		}
		argList = null;
		gameForm = null;
		ticker = null;
		buffer = null;
		int i;
		if (scenes != null)
		{
			for (i = 0; i < scenes.length; i++) {
				if (scenes[i] != null)
				{
					scenes[i].freeResources();
					scenes[i] = null;
				}
			}
			scenes = null;
		}
		if (addins != null)
		{
			for (i = 0; i < addins.length; i++) {
				if (addins[i] != null)
				{
					addins[i].dispose();
					addins[i] = null;
				}
			}
			addins = null;
		}
		chargeCallback = null;
		if (gameLoadHandler != null)
		{
			gameLoadHandler.dispose();
			gameLoadHandler = null;
		}
		if (updateUIHandler != null)
		{
			updateUIHandler.dispose();
			updateUIHandler = null;
		}
		if (dataBridge != null)
		{
			dataBridge.dispose();
			dataBridge = null;
		}
		if (listeners != null)
		{
			listeners.clear();
			listeners = null;
		}
	}
	
	public void removeUpdateUIHandler(AnimatedEntity actor, byte type, int index)
	{
		updateUIHandler.removeBinding(actor, type, index);
	}
	
	public void removeUpdateUIHandler(short actorId, byte type, int index)
	{
		updateUIHandler.removeBindingById(actorId, type, index);
	}
	
	public void reportingData(String event, Object... params)
	{
		platform.logEvent(event, params);
	}
	
	/**
	 * Tears down the script scope and rebuilds it in the order `dispose`, `init`, `start`, then
	 * reloads `hs_main` with this engine. A failure at any step is printed and the rest is
	 * skipped.
	 */
	public void restart()
	{
		try
		{
			scriptLoader.dispose();
			scriptLoader.init();
			scriptLoader.start();
			scriptLoader.loadScript("hs_main", this);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void saveGameArchive()
	{
		// -1 is passed as the scene id when none is given.
		saveGameArchive(-1);
	}
	
	public void saveGameArchive(int sceneId)
	{
		sceneAddin.getSceneRecorder().save(gameArchiveRecordId, sceneId, ".v0002.rec");
	}
	
	public void saveRuntime()
	{
		runtimeState.save();
	}
	
	public void saveSuperSystemVariates()
	{
		sceneAddin.getSceneRecorder().save(superSystemRecordId, -1, ".v0002.ssv");
	}
	
	/**
	 * A null name removes the exit callback. A non-null name is installed only when none is
	 * present, so a second name is ignored until the callback is cleared.
	 */
	public void setExitGameCallback(String callbackName)
	{
		if (callbackName == null)
		{
			platform.setViewConfig((ViewConfig)null);
		}
		else if (platform.getViewConfig() == null)
		{
			ViewConfig callback = dataBridge.createMessageCallback(callbackName);
			platform.setViewConfig(callback);
		}
	}
	
	/**
	 * Values of zero or below are ignored. Above 1000 fps the integer interval becomes 0, so
	 * `paintFrame` never sleeps.
	 */
	public void setFps(int fps)
	{
		if (fps > 0)
		{
			frameInterval = (1000 / fps);
			FrameTimer.setFrameInterval(frameInterval);
		}
	}
	
	/**
	 * The stores are re-initialized only when the id actually changes. A store registered twice is
	 * initialized twice.
	 */
	public void setGameArchiveRecordID(short recordId)
	{
		if (gameArchiveRecordId != recordId)
		{
			gameArchiveRecordId = recordId;
			Iterator iterator = listeners.iterator();
			while (iterator.hasNext())
			{
				RecordStore store = (RecordStore)iterator.next();
				store.initialize();
			}
		}
	}
	
	public void setGameForm(Form form)
	{
		setGameForm(form, false);
	}
	
	/**
	 * Wires the form's display, input and closing events to the listener objects created in the
	 * constructor, and binds a new mouse listener with the forward flag. The base paint event is
	 * removed so the engine does the drawing.
	 */
	public void setGameForm(Form form, boolean forward)
	{
		gameForm = form;
		gameForm.removeBasePaintEvent();
		gameForm.addDisplayListener(paintListener);
		gameForm.addInputListener(formListener);
		gameForm.addClosingHandler(eventListener);
		gameForm.bindListener(new MouseListener(this), forward);
	}
	
	public void setGameLoadType(byte type)
	{
		gameLoadType = type;
	}
	
	public void setInteractiveDialogForm(Form dialog, LeafControl title, ScrollList list)
	{
		((ChoiceScene)scenes[10]).setupDialog(dialog, title, list);
	}
	
	public void setJsChargeCallback(String paramString)
	{
		chargeCallback = new JsChargeCallback(scriptLoader, paramString);
	}
	
	public void setJsGameLoadEventHandler(String loadFunction, String failFunction, String progressFunction)
	{
		gameLoadHandler = new JsGameLoadHandler(scriptLoader, loadFunction, failFunction, progressFunction);
	}
	
	public void setJsNotifyUpdateUIEventHandler(String functionName)
	{
		updateUIHandler = new BindingGroup(scriptLoader, functionName);
	}
	
	public void setNoInteractiveDialogClickControls(Control... controls)
	{
		((TextScene)scenes[9]).attach(controls);
	}
	
	public void setNoInteractiveDialogForm(int paramInt, Form dialog, PlainNotice dialogView, LeafControl textView)
	{
		((TextScene)scenes[9]).start(dialog, dialogView, textView);
	}
	
	public void setNoInteractiveDialogForm(int paramInt, Form dialog, PlainNotice dialogView, LeafControl textView, LeafControl nameView)
	{
		((TextScene)scenes[9]).start(dialog, dialogView, textView, nameView);
	}
	
	public void setNoInteractiveDialogForm(int paramInt, Form dialog, PlainNotice dialogView, LeafControl textView, LeafControl nameView, ScrollList list)
	{
		((TextScene)scenes[9]).start(dialog, dialogView, textView, nameView, list);
	}
	
	public void setPlayerName(String name)
	{
		netAddin.setPlayerName(name);
	}
	
	public void setSensorEventListener(int eventType, String callbackName)
	{
		InputEvent listener = dataBridge.createSensorCallback(callbackName);
		platform.registerListener(eventType, listener);
	}
	
	public void setShoppingForm(ScrollList goodsArea1, ScrollList goodsArea2, int width, int height)
	{
		((ItemShopDialog)scenes[11]).showItemPair(goodsArea1, goodsArea2, width, height);
	}
	
	/**
	 * Unlike the archive id setter, this reloads every time, even when the id is unchanged: system
	 * variables are updated first, then the record is loaded for scene -1.
	 */
	public void setSuperSystemVariatesRecordID(short recordId)
	{
		superSystemRecordId = recordId;
		gameDataAddin.updateSystemVariables();
		sceneAddin.getSceneRecorder().load(superSystemRecordId, -1, ".v0002.ssv");
	}
	
	public void setUpdateUIDigitalText(Control target, AnimatedEntity actor, byte type, int index, short value)
	{
		updateUIHandler.updateDigitalByActor(target, actor, type, index, value);
	}
	
	public void setUpdateUIDigitalText(Control target, short actorId, byte type, int index, short value)
	{
		updateUIHandler.updateDigitalById(target, actorId, type, index, value);
	}
	
	public void share()
	{
		platform.onReady();
	}
	
	public void share(String text)
	{
		platform.onLog(text);
	}
	
	public void show(String url)
	{
		platform.openUrl(url);
	}
	
	public void showAds(String text)
	{
		platform.onMessage(text);
	}
	
	/**
	 * Replaces `gameForm` with a new form of the virtual size that has only a screen paint
	 * handler, unlike `setGameForm`, which attaches the full set of listeners.
	 */
	public void showGameEngineForm()
	{
		gameForm = new Form(virtualWidth, virtualHeight);
		gameForm.removeBasePaintEvent();
		gameForm.addInputListener(new ScreenPaintHandler(this));
		gameForm.showDialog();
	}
	
	public void showInputDialog(String paramString1, String paramString2, String paramString3)
	{
		ResultCallback localResultCallback = dataBridge.createInputCallback(paramString3);
		platform.showTextInput(paramString1, paramString2, localResultCallback);
	}
	
	public void showMessageBox(String title, String text, String callbackName)
	{
		ViewConfig callback = dataBridge.createMessageCallback(callbackName);
		platform.showMessageBox(text, title, callback);
	}
	
	/**
	 * Passes a null drawable and -1, which selects the centred notice overload below.
	 */
	public void showTips(String text, int fontResId, long beforeColor, long fillColor, long strokeColor, long afterColor, int minWidth)
	{
		showTips(text, fontResId, beforeColor, fillColor, strokeColor, afterColor, minWidth, null, -1);
	}
	
	public void showTips(String text, int fontResId, long beforeColor, long fillColor, long strokeColor, long afterColor, int minWidth, int displayX, int displayY, int horizontalAlign)
	{
		showTips(text, fontResId, beforeColor, fillColor, strokeColor, afterColor, minWidth, displayX, displayY, horizontalAlign, null, -1);
	}
	
	/**
	 * Each long colour is cast to int, which keeps its low 32 bits; for example, 0xFF00FF00L
	 * becomes the negative int with the same bit pattern.
	 */
	public void showTips(String text, int fontResId, long beforeColor, long fillColor, long strokeColor, long afterColor, int minWidth, int lifeTime, int displayX, int displayY, int horizontalAlign, AnimatedDrawable style, int drawableId)
	{
		NoticeManager.getInstance().addNotice(text, fontResId, (int)beforeColor, (int)fillColor, (int)strokeColor, (int)afterColor, minWidth, lifeTime, displayX, displayY, horizontalAlign, style, drawableId);
	}
	
	public void showTips(String text, int fontResId, long beforeColor, long fillColor, long strokeColor, long afterColor, int minWidth, int displayX, int displayY, int horizontalAlign, AnimatedDrawable style, int drawableId)
	{
		// A lifetime of -1 is passed because this overload takes none.
		NoticeManager.getInstance().addNotice(text, fontResId, (int)beforeColor, (int)fillColor, (int)strokeColor, (int)afterColor, minWidth, -1, displayX, displayY, horizontalAlign, style, drawableId);
	}
	
	public void showTips(String text, int fontResId, long beforeColor, long fillColor, long strokeColor, long afterColor, int minWidth, AnimatedDrawable style, int drawableId)
	{
		NoticeManager.getInstance().addCenteredNotice(text, fontResId, (int)beforeColor, (int)fillColor, (int)strokeColor, minWidth, style, drawableId);
	}
	
	public boolean soundEnableOnEntry()
	{
		return platform.isSoundEnabled();
	}
	
	public void statisticalData(String event, String value)
	{
		netAddin.sendStatistics(event, value);
	}
	
	/**
	 * Switches the scene add-in, marks the load type as 2 and finishes placing the hero on a new
	 * thread; it also clears the paused flag, which `switchSceneLoad` leaves as it is.
	 */
	public void switchGameLoad(int sceneId, short x, short y, byte direction)
	{
		paused = false;
		sceneAddin.switchScene(sceneId);
		setGameLoadType((byte)2);
		new Thread(new DelayedActionTask(this, sceneId, x, y, direction)).start();
	}
	
	public void switchSceneLoad(int sceneId, short x, short y, byte direction, int dialogId)
	{
		sceneAddin.switchScene(sceneId);
		setGameLoadType((byte)2);
		// The dialog resource name is the id plus `.u`, for example `5.u` for id 5. The select
		// listener carries the scene and position so that the load can finish after the dialog is
		// used.
		Form dialog = UiManager.getInstance().createDialog(dialogId + ".u");
		dialog.addSelectListener(new ActionHandler(this, sceneId, x, y, direction));
		dialog.showDialog();
		// The game form is hidden while the dialog is shown.
		gameForm.hide();
	}
	
	public String translateText(String text)
	{
		return textAddin.translate(text);
	}
	
	public void updateResource(String progressFunction, String finishFunction, String failFunction)
	{
		netAddin.updateResource(new JsResourceUpdate(scriptLoader, progressFunction, finishFunction, failFunction));
	}
	
	public void uploadData(HashMap data, String callbackName, boolean async)
	{
		RankingPayload callback = dataBridge.createUploadCallback(callbackName);
		netAddin.uploadData(data, callback, async);
	}
	
	public void uploadRankingData(String board, String score, String callbackName)
	{
		RankingPayload callback = dataBridge.createUploadCallback(callbackName);
		netAddin.uploadRankingData(board, score, callback);
	}
	
	public void viewRankingData(String board)
	{
		netAddin.viewRankingData(board);
	}
	
	public boolean watchIncentivizedAds(String paramString, int paramInt, Object paramObject)
	{
		return platform.handleCommand(paramString, paramInt, paramObject, chargeCallback);
	}
	
	/**
	 * Builds a callback from the given script function name instead of using the stored
	 * `chargeCallback`.
	 */
	public boolean watchIncentivizedAds(String paramString1, int paramInt, Object paramObject, String paramString2)
	{
		EventCallback localEventCallback = dataBridge.createEventCallback(paramString2);
		return platform.handleCommand(paramString1, paramInt, paramObject, localEventCallback);
	}
}
