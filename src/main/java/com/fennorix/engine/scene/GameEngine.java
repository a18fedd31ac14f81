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
import com.fennorix.platform.resource.ShaderCache;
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
	private float scaleY;
	private EventCallback chargeCallback;
	GameLoadHandler gameLoadHandler;
	private BindingGroup updateUIHandler;
	private byte gameLoadType;
	private Form gameForm;
	private int frameInterval;
	private long lastFrameTime;
	private boolean updateBlocked;
	java.lang.String[] argList;
	private int lastTouchX;
	private int lastTouchY;
	public int savedScene;
	protected ScriptBridge dataBridge;
	Application platform;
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
	private Stage[] scenes;
	int curScene;
	private int previousScene;
	private int targetScene;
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
	long runtime;
	public int paintCount;
	private short superSystemRecordId;
	short gameArchiveRecordId;
	short orientation;
	double angle;
	private List listeners;
	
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
		
		setFps(60);
		CompareHelper.init();
		FrameTimer.setRoot(new GameRoot());
		System.out.println("QuickDevelop2D Engine, " + getVersion());
	}
	
	private AnimationScene loadScene(int paramInt, boolean paramBoolean, GameLoadHandler gameLoadHandler, float paramFloat)
	{
		AnimationScene localScene = sceneAddin.loadScene(paramInt, gameLoadHandler, paramFloat);
		if (localScene != null)
		{
			localScene.getStage().setViewport(virtualWidth, virtualHeight);
			ticker.clearOverlay();
			GameRecord[] arrayOfGameRecord = ((GameData)addins[4]).getSystemVariables();
			int i = arrayOfGameRecord.length;
			
			// types 1 and 4 are only reset when requested, types 2 and 5 always
			for (int j = 0; j < i; j++)
			{
				SysVariable localSysVariable = (SysVariable)arrayOfGameRecord[j];
				switch (localSysVariable.getKind())
				{
				case 1:
				case 4:
					if (paramBoolean) {
						localSysVariable.reset();
					}
					break;
				case 2:
				case 5:
					localSysVariable.reset();
				}
			}
			for (int j = 0; j < scenes.length; j++) {
				scenes[j].setView(localScene);
			}
			switchScene(0);
		}
		return localScene;
	}
	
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
	
	public final int getFps()
	{
		return Application.getDisplayMode();
	}
	
	public final void setApplication(Application paramApplication)
	{
		platform = paramApplication;
	}
	
	public final void setRotation(double paramDouble)
	{
		angle = paramDouble;
		// radians to degrees
		orientation = paramDouble == -1.0D ? -1 : (short)(int)(paramDouble * 57.29577951308232D);
	}
	
	public final void drawTransformed(float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4)
	{
		if ((surfaceWidth != 0) && (surfaceHeight != 0) && (uiAddin != null))
		{
			int i6 = (int)(scaleX * paramFloat1);
			int i7 = (int)(scaleY * paramFloat2);
			paramFloat3 *= scaleX;
			paramFloat4 *= scaleY;
			uiAddin.postEvent(6, i6, i7, (int)paramFloat3, (int)paramFloat4, 0);
		}
	}
	
	public final void switchScene(int paramInt)
	{
		if (scenes != null)
		{
			previousScene = curScene;
			scenes[previousScene].onLeave();
			targetScene = paramInt;
			scenes[targetScene].onEnter();
			curScene = targetScene;
		}
	}
	
	public final void setSurfaceSize(int paramInt1, int paramInt2)
	{
		surfaceWidth = paramInt1;
		surfaceHeight = paramInt2;
		scaleX = ((float)virtualWidth / surfaceWidth);
		scaleY = ((float)virtualHeight / surfaceHeight);
	}
	
	public final void pointerPressed(int paramInt1, int paramInt2, int paramInt3)
	{
		if ((surfaceWidth != 0) && (surfaceHeight != 0) && (uiAddin != null))
		{
			lastTouchX = paramInt1;
			lastTouchY = paramInt2;
			int i = (int)(paramInt1 * scaleX);
			int j = (int)(paramInt2 * scaleY);
			uiAddin.postEvent(0, i, j, 0, 0, paramInt3);
		}
	}
	
	public final void initialize(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
	{
		runtimeState = new EngineStateStore(this);
		surfaceWidth = paramInt1;
		surfaceHeight = paramInt2;
		virtualWidth = paramInt3;
		virtualHeight = paramInt4;
		scaleX = ((float)virtualWidth / surfaceWidth);
		scaleY = ((float)virtualHeight / surfaceHeight);
		SystemRegistry localSystemRegistry = new SystemRegistry();
		addins = localSystemRegistry.instantiate();
		localSystemRegistry.link(addins);
		for (int i = 0; i < addins.length; i++) {
			if (addins[i] != null) {
				addins[i].attach(this);
			}
		}
		localSystemRegistry.release();
		ticker = ((PostFxScreen)addins[14]);
		textAddin = ((TextManager)addins[0]);
		sceneAddin = ((SceneManager)addins[6]);
		sceneAddin.setActorFactory(new ComponentFactory());
		((ComponentLoader)addins[7]).setRegistry(new ComponentRegistry());
		ScriptRunner localScriptRunner = (ScriptRunner)addins[5];
		localScriptRunner.setMatcher(new StateConditionChecker());
		localScriptRunner.setFactory(new StateRegistry());
		localScriptRunner.setResetListener(new EngineCallback(this));
		uiAddin = ((UiManager)addins[2]);
		guideAddin = ((GuideManager)addins[13]);
		timerAddin = ((TimerManager)addins[15]);
		gameDataAddin = ((GameData)addins[4]);
		scriptLoader = ((BindingScope)addins[10]);
		dataBridge = new ScriptBridge(scriptLoader);
		try
		{
			scriptLoader.loadScript("hs_main", this);
		}
		catch (Exception localException1)
		{
			localException1.printStackTrace();
		}
		netAddin = ((NetAddin)addins[11]);
		try
		{
			Class[] arrayOfClass = { PageScene.class, SceneController.class, WaitScene.class, ScrollScene.class, MoveScene.class, FadeScene.class, SkipScene.class, DelayScene.class, DialogSceneController.class, TextScene.class, ChoiceScene.class, ItemShopDialog.class };
			scenes = new Stage[arrayOfClass.length];
			for (int j = 0; j < scenes.length; j++) {
				scenes[j] = ((Stage)arrayOfClass[j].newInstance());
			}
		}
		catch (Exception localException2)
		{
			localException2.printStackTrace();
		}
		sceneAddin.getSceneRecorder().load(superSystemRecordId, -1, ".v0002.ssv");
		new Thread(new IpLookupTask(this)).start();
	}
	
	public final void loadGame(int paramInt, short paramShort1, short paramShort2, byte paramByte)
	{
		paused = false;
		CompareHelper.reset();
		AnimatedEntity localAnimatedEntity = AnimationScene.getCurrentPlayer();
		AnimationScene localObject = loadScene(paramInt, false, gameLoadHandler, 1.0F);
		if (localObject != null)
		{
			localObject.setFocusSprite(AnimationScene.getCurrentPlayer());
			localAnimatedEntity.setPosition(paramShort1, paramShort2);
			localAnimatedEntity.setMoveDirection(paramByte, true);
			localAnimatedEntity.stopMove();
			localAnimatedEntity.clearCombatState();
			localAnimatedEntity.resetHitState();
			((ScreenFade)localObject).start();
			localObject.refreshCamera();
			TileMap.refreshAll();
			platform.a(loadSuccessTask);
		}
		else
		{
			platform.a(loadFailTask);
		}
	}
	
	public final void paintFrame(Graphics paramGraphics)
	{
		UiManager localUiManager = uiAddin;
		boolean bool = updateBlocked;
		localUiManager.paint(paramGraphics);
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
			catch (InterruptedException localInterruptedException)
			{
				localInterruptedException.printStackTrace();
			}
		}
		lastFrameTime = System.currentTimeMillis();
		if (DebugFlags.showFps)
		{
			paramGraphics.setColor(-65536);
			paramGraphics.getFont().setFontSize(30);
			paramGraphics.getFont().setScale(1.0F, 1.0F);
			paramGraphics.drawString("fps=" + Application.getDisplayMode(), virtualWidth >> 1, 0, 17);
		}
	}
	
	public final void registerUpdateUIHandler(AnimatedEntity paramAnimatedEntity, byte paramByte, int paramInt)
	{
		if (updateUIHandler != null) {
			updateUIHandler.refresh(paramAnimatedEntity, paramByte, paramInt);
		}
	}
	
	public final void addGameListener(RecordStore paramRecordStore)
	{
		listeners.add(paramRecordStore);
	}
	
	public void addUpdateProgressBarHandler(ScrollEffect paramScrollEffect, AnimatedEntity paramAnimatedEntity, byte paramByte, int paramInt1, int paramInt2, int paramInt3)
	{
		updateUIHandler.addBinding(paramAnimatedEntity, paramByte, paramInt1, new PairedValueBinding(paramScrollEffect, paramInt2, paramInt3));
	}
	
	public void addUpdateProgressBarHandler(ScrollEffect paramScrollEffect, AnimatedEntity paramAnimatedEntity1, byte paramByte1, int paramInt1, AnimatedEntity paramAnimatedEntity2, byte paramByte2, int paramInt2)
	{
		updateUIHandler.addBinding(paramAnimatedEntity1, paramByte1, paramInt1, new PairedValueBinding(paramScrollEffect, paramAnimatedEntity2, paramByte2, paramInt2));
	}
	
	public void addUpdateProgressBarHandler(ScrollEffect paramScrollEffect, AnimatedEntity paramAnimatedEntity1, byte paramByte1, int paramInt1, AnimatedEntity paramAnimatedEntity2, byte paramByte2, int paramInt2, AnimatedEntity paramAnimatedEntity3, byte paramByte3, int paramInt3)
	{
		updateUIHandler.addBinding(paramAnimatedEntity1, paramByte1, paramInt1, new PairedValueBinding(paramScrollEffect, paramAnimatedEntity2, paramByte2, paramInt2, paramAnimatedEntity3, paramByte3, paramInt3));
	}
	
	public void addUpdateProgressBarHandler(ScrollEffect paramScrollEffect, short paramShort, byte paramByte, int paramInt1, int paramInt2, int paramInt3)
	{
		updateUIHandler.addBindingById(paramShort, paramByte, paramInt1, new PairedValueBinding(paramScrollEffect, paramInt2, paramInt3));
	}
	
	public void addUpdateProgressBarHandler(ScrollEffect paramScrollEffect, short paramShort1, byte paramByte1, int paramInt1, short paramShort2, byte paramByte2, int paramInt2)
	{
		updateUIHandler.addBindingById(paramShort1, paramByte1, paramInt1, new PairedValueBinding(paramScrollEffect, paramShort2, paramByte2, paramInt2));
	}
	
	public void addUpdateProgressBarHandler(ScrollEffect paramScrollEffect, short paramShort1, byte paramByte1, int paramInt1, short paramShort2, byte paramByte2, int paramInt2, short paramShort3, byte paramByte3, int paramInt3)
	{
		updateUIHandler.addBindingById(paramShort1, paramByte1, paramInt1, new PairedValueBinding(paramScrollEffect, paramShort2, paramByte2, paramInt2, paramShort3, paramByte3, paramInt3));
	}
	
	public void addUpdateUIDigitalTextHandler(Control paramControl, AnimatedEntity paramAnimatedEntity, byte paramByte, int paramInt, short paramShort)
	{
		updateUIHandler.addBinding(paramAnimatedEntity, paramByte, paramInt, new DigitalTextBinding(paramControl, paramShort));
	}
	
	public void addUpdateUIDigitalTextHandler(Control paramControl, short paramShort1, byte paramByte, int paramInt, short paramShort2)
	{
		updateUIHandler.addBindingById(paramShort1, paramByte, paramInt, new DigitalTextBinding(paramControl, paramShort2));
	}
	
	public void addUpdateUITextHandler(Control paramControl, AnimatedEntity paramAnimatedEntity, byte paramByte, int paramInt)
	{
		updateUIHandler.addBinding(paramAnimatedEntity, paramByte, paramInt, new TextBinding(paramControl));
	}
	
	public void addUpdateUITextHandler(Control paramControl, short paramShort, byte paramByte, int paramInt)
	{
		updateUIHandler.addBindingById(paramShort, paramByte, paramInt, new TextBinding(paramControl));
	}
	
	public final Stage getScene(int paramInt)
	{
		return scenes[paramInt];
	}
	
	public final void pointerReleased(int paramInt1, int paramInt2, int paramInt3)
	{
		if ((surfaceWidth != 0) && (surfaceHeight != 0) && (uiAddin != null))
		{
			int i = (int)(paramInt1 * scaleX);
			int j = (int)(paramInt2 * scaleY);
			uiAddin.postEvent(1, i, j, 0, 0, paramInt3);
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
	
	public final ResourceLoader getAddin(int paramInt)
	{
		return addins[paramInt];
	}
	
	public final void pointerDragged(int paramInt1, int paramInt2, int paramInt3)
	{
		if ((surfaceWidth != 0) && (surfaceHeight != 0) && (uiAddin != null))
		{
			float f1 = (paramInt1 - lastTouchX) * scaleX;
			float f2 = (paramInt2 - lastTouchY) * scaleY;
			lastTouchX = paramInt1;
			lastTouchY = paramInt2;
			int i = (int)(paramInt1 * scaleX);
			int j = (int)(paramInt2 * scaleY);
			uiAddin.postEvent(2, i, j, (int)f1, (int)f2, paramInt3);
		}
	}
	
	public void clearUpdateUIHandler(Control paramControl)
	{
		updateUIHandler.removeTarget(paramControl);
	}
	
	public void continueGameLoad()
	{
		continueGameLoad(-1);
	}
	
	public void continueGameLoad(int paramInt)
	{
		paused = false;
		new Thread(new LoadRecordTask(this, paramInt)).start();
	}
	
	public final short getOrientation()
	{
		return orientation;
	}
	
	public boolean deleteGameArchive(int paramInt)
	{
		boolean bool = true;
		try
		{
			ShaderCache.forExtension(".v0002.rec");
			ShaderCache.deleteRecord(paramInt);
			StringBuilder localStringBuilder = new StringBuilder();
			AppPaths.deleteFile(localStringBuilder.append("record/").append(paramInt).append(".v0002.rec").toString());
		}
		catch (Exception localException)
		{
			bool = false;
			localException.printStackTrace();
		}
		return bool;
	}
	
	public boolean deleteSuperSystemVariate(int paramInt)
	{
		boolean bool = true;
		try
		{
			ShaderCache.forExtension(".v0002.ssv");
			ShaderCache.deleteRecord(paramInt);
			StringBuilder localStringBuilder = new StringBuilder();
			AppPaths.deleteFile(localStringBuilder.append("record/").append(paramInt).append(".v0002.ssv").toString());
		}
		catch (Exception localException)
		{
			bool = false;
			localException.printStackTrace();
		}
		return bool;
	}
	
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
	
	public boolean equalUUID(String paramString)
	{
		return paramString.startsWith(getPlayerUUID().split("#")[0]);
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
	
	public boolean gameArchiveExist(int paramInt)
	{
		boolean bool = false;
		StringBuilder localStringBuilder = new StringBuilder();
		File localFile = AppPaths.getFile(localStringBuilder.append("record/").append(paramInt).append(".v0002.rec").toString());
		if ((localFile != null) && (localFile.exists())) {
			bool = true;
		} else {
			ShaderCache.forExtension(".v0002.rec");
			bool = ShaderCache.recordExists(paramInt);
		}
		return bool;
	}
	
	public void gameDispose()
	{
		sceneAddin.dispose();
		if (updateUIHandler != null) {
			updateUIHandler.clearAll();
		}
	}
	
	public void gamePaint(Object paramObject, RenderContext paramRenderContext)
	{
		Graphics localGraphics = paramRenderContext.getGraphics();
		CompareHelper.update();
		int i = curScene;
		Stage localStage = scenes[curScene];
		ticker.refresh();
		boolean bool = ticker.isActive();
		paintCount += 1L;
		if (!paused) {
			localStage.update();
		}
		// a stage may switch scenes during its update; let the new one update too
		while (i != curScene)
		{
			i = curScene;
			localStage = scenes[curScene];
			localStage.update();
		}
		localStage.draw(localGraphics);
		if (bool)
		{
			localGraphics.save();
			ticker.render();
			localGraphics.restore();
		}
	}
	
	public void gamePause()
	{
		paused = true;
	}
	
	public void gameResume()
	{
		paused = false;
	}
	
	public AnimatedEntity getActor(int paramInt)
	{
		return sceneAddin.getActor(paramInt);
	}
	
	@Deprecated
	public int getActorCount(int paramInt)
	{
		return sceneAddin.getActorCount(paramInt);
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
	
	public Object getCustomProperties(Object paramObject1, Object paramObject2)
	{
		return platform.invokeMethod(paramObject1, paramObject2);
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
	
	public void getJSONArray(String paramString1, String paramString2)
	{
		ViewConfig localViewConfig = dataBridge.createMessageCallback(paramString2);
		netAddin.requestJSONArray(paramString1, localViewConfig);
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
		Application localApplication = platform;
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
	public AnimatedEntity getSceneActor(int paramInt)
	{
		return sceneAddin.getSceneActor(paramInt);
	}
	
	public SceneManager getSceneAddin()
	{
		return sceneAddin;
	}
	
	public short getSuperSystemVariatesRecordID()
	{
		return superSystemRecordId;
	}
	
	public String getText(int paramInt)
	{
		return textAddin.getLine(paramInt);
	}
	
	public Object getThirdpartyData(Object paramObject1, Object paramObject2)
	{
		return platform.onInvokeFunction(paramObject1, paramObject2);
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
	
	public Object invokeThirdpartyInterface(Object paramObject, Object... paramArrayOfObject)
	{
		return platform.invokeMethodWithArgs(paramObject, paramArrayOfObject);
	}
	
	public boolean isNetworkAvailable()
	{
		return platform.isNetworkAvailable();
	}
	
	public final void exitApp()
	{
		platform.onExit();
	}
	
	public final java.lang.String getArgument()
	{
		return argList == null ? null : argList[0];
	}
	
	public void keyPressed(int paramInt)
	{
		CompareHelper.keyPressed(paramInt);
	}
	
	public void keyReleased(int paramInt)
	{
		CompareHelper.keyReleased(paramInt);
	}
	
	public final Canvas getPlatformConfig()
	{
		return platform.getViewport();
	}
	
	public void newGameLoad(int paramInt)
	{
		newGameLoad(paramInt, sceneAddin.getStartSceneId());
	}
	
	public void newGameLoad(int paramInt1, int paramInt2)
	{
		paused = false;
		new Thread(new LoadLevelTask(this, paramInt2, paramInt1)).start();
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
			runtimeState.stop2();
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
					scenes[i].stop2();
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
	
	public void removeUpdateUIHandler(AnimatedEntity paramAnimatedEntity, byte paramByte, int paramInt)
	{
		updateUIHandler.removeBinding(paramAnimatedEntity, paramByte, paramInt);
	}
	
	public void removeUpdateUIHandler(short paramShort, byte paramByte, int paramInt)
	{
		updateUIHandler.removeBindingById(paramShort, paramByte, paramInt);
	}
	
	public void reportingData(String paramString, Object... paramArrayOfObject)
	{
		platform.logEvent(paramString, paramArrayOfObject);
	}
	
	public void restart()
	{
		try
		{
			scriptLoader.dispose();
			scriptLoader.init();
			scriptLoader.start();
			scriptLoader.loadScript("hs_main", this);
		}
		catch (Exception localException)
		{
			localException.printStackTrace();
		}
	}
	
	public void saveGameArchive()
	{
		saveGameArchive(-1);
	}
	
	public void saveGameArchive(int paramInt)
	{
		sceneAddin.getSceneRecorder().save(gameArchiveRecordId, paramInt, ".v0002.rec");
	}
	
	public void saveRuntime()
	{
		runtimeState.save();
	}
	
	public void saveSuperSystemVariates()
	{
		sceneAddin.getSceneRecorder().save(superSystemRecordId, -1, ".v0002.ssv");
	}
	
	public void setExitGameCallback(String paramString)
	{
		if (paramString == null)
		{
			platform.setViewConfig((ViewConfig)null);
		}
		else if (platform.getViewConfig() == null)
		{
			ViewConfig localViewConfig = dataBridge.createMessageCallback(paramString);
			platform.setViewConfig(localViewConfig);
		}
	}
	
	public void setFps(int paramInt)
	{
		if (paramInt > 0)
		{
			frameInterval = (1000 / paramInt);
			FrameTimer.setFrameInterval(frameInterval);
		}
	}
	
	public void setGameArchiveRecordID(short paramShort)
	{
		if (gameArchiveRecordId != paramShort)
		{
			gameArchiveRecordId = paramShort;
			Iterator localIterator = listeners.iterator();
			while (localIterator.hasNext())
			{
				RecordStore localRecordStore = (RecordStore)localIterator.next();
				localRecordStore.initialize();
			}
		}
	}
	
	public void setGameForm(Form paramForm)
	{
		setGameForm(paramForm, false);
	}
	
	public void setGameForm(Form paramForm, boolean paramBoolean)
	{
		gameForm = paramForm;
		gameForm.removeBasePaintEvent();
		gameForm.addDisplayListener(paintListener);
		gameForm.addInputListener(formListener);
		gameForm.addClosingHandler(eventListener);
		gameForm.bindListener(new MouseListener(this), paramBoolean);
	}
	
	public void setGameLoadType(byte paramByte)
	{
		gameLoadType = paramByte;
	}
	
	public void setInteractiveDialogForm(Form paramForm, LeafControl paramLeafControl, ScrollList paramScrollList)
	{
		((ChoiceScene)scenes[10]).setupDialog(paramForm, paramLeafControl, paramScrollList);
	}
	
	public void setJsChargeCallback(String paramString)
	{
		chargeCallback = new JsChargeCallback(scriptLoader, paramString);
	}
	
	public void setJsGameLoadEventHandler(String paramString1, String paramString2, String paramString3)
	{
		gameLoadHandler = new JsGameLoadHandler(scriptLoader, paramString1, paramString2, paramString3);
	}
	
	public void setJsNotifyUpdateUIEventHandler(String paramString)
	{
		updateUIHandler = new BindingGroup(scriptLoader, paramString);
	}
	
	public void setNoInteractiveDialogClickControls(Control... paramVarArgs)
	{
		((TextScene)scenes[9]).attach(paramVarArgs);
	}
	
	public void setNoInteractiveDialogForm(int paramInt, Form paramForm, PlainNotice paramDatePicker, LeafControl paramLeafControl)
	{
		((TextScene)scenes[9]).start(paramForm, paramDatePicker, paramLeafControl);
	}
	
	public void setNoInteractiveDialogForm(int paramInt, Form paramForm, PlainNotice paramDatePicker, LeafControl paramLeafControl1, LeafControl paramLeafControl2)
	{
		((TextScene)scenes[9]).start(paramForm, paramDatePicker, paramLeafControl1, paramLeafControl2);
	}
	
	public void setNoInteractiveDialogForm(int paramInt, Form paramForm, PlainNotice paramDatePicker, LeafControl paramLeafControl1, LeafControl paramLeafControl2, ScrollList paramScrollList)
	{
		((TextScene)scenes[9]).start(paramForm, paramDatePicker, paramLeafControl1, paramLeafControl2, paramScrollList);
	}
	
	public void setPlayerName(String paramString)
	{
		netAddin.setPlayerName(paramString);
	}
	
	public void setSensorEventListener(int paramInt, String paramString)
	{
		InputEvent localInputListener = dataBridge.createSensorCallback(paramString);
		platform.registerListener(paramInt, localInputListener);
	}
	
	public void setShoppingForm(ScrollList paramScrollList1, ScrollList paramScrollList2, int paramInt1, int paramInt2)
	{
		((ItemShopDialog)scenes[11]).showItemPair(paramScrollList1, paramScrollList2, paramInt1, paramInt2);
	}
	
	public void setSuperSystemVariatesRecordID(short paramShort)
	{
		superSystemRecordId = paramShort;
		gameDataAddin.updateSystemVariables();
		sceneAddin.getSceneRecorder().load(superSystemRecordId, -1, ".v0002.ssv");
	}
	
	public void setUpdateUIDigitalText(Control paramControl, AnimatedEntity paramAnimatedEntity, byte paramByte, int paramInt, short paramShort)
	{
		updateUIHandler.updateDigitalByActor(paramControl, paramAnimatedEntity, paramByte, paramInt, paramShort);
	}
	
	public void setUpdateUIDigitalText(Control paramControl, short paramShort1, byte paramByte, int paramInt, short paramShort2)
	{
		updateUIHandler.updateDigitalById(paramControl, paramShort1, paramByte, paramInt, paramShort2);
	}
	
	public void share()
	{
		platform.onReady();
	}
	
	public void share(String paramString)
	{
		platform.onLog(paramString);
	}
	
	public void show(String paramString)
	{
		platform.openUrl(paramString);
	}
	
	public void showAds(String paramString)
	{
		platform.onMessage(paramString);
	}
	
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
		platform.downloadFile(paramString1, paramString2, localResultCallback);
	}
	
	public void showMessageBox(String paramString1, String paramString2, String paramString3)
	{
		ViewConfig localViewConfig = dataBridge.createMessageCallback(paramString3);
		platform.applyViewConfig(paramString2, paramString1, localViewConfig);
	}
	
	public void showTips(String paramString, int paramInt1, long paramLong1, long paramLong2, long paramLong3, long paramLong4, int paramInt2)
	{
		showTips(paramString, paramInt1, paramLong1, paramLong2, paramLong3, paramLong4, paramInt2, null, -1);
	}
	
	public void showTips(String paramString, int paramInt1, long paramLong1, long paramLong2, long paramLong3, long paramLong4, int paramInt2, int paramInt3, int paramInt4, int paramInt5)
	{
		showTips(paramString, paramInt1, paramLong1, paramLong2, paramLong3, paramLong4, paramInt2, paramInt3, paramInt4, paramInt5, null, -1);
	}
	
	public void showTips(String paramString, int paramInt1, long paramLong1, long paramLong2, long paramLong3, long paramLong4, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6, AnimatedDrawable paramAnimatedDrawable, int paramInt7)
	{
		NoticeManager.getInstance().addNotice(paramString, paramInt1, (int)paramLong1, (int)paramLong2, (int)paramLong3, (int)paramLong4, paramInt2, paramInt3, paramInt4, paramInt5, paramInt6, paramAnimatedDrawable, paramInt7);
	}
	
	public void showTips(String paramString, int paramInt1, long paramLong1, long paramLong2, long paramLong3, long paramLong4, int paramInt2, int paramInt3, int paramInt4, int paramInt5, AnimatedDrawable paramAnimatedDrawable, int paramInt6)
	{
		NoticeManager.getInstance().addNotice(paramString, paramInt1, (int)paramLong1, (int)paramLong2, (int)paramLong3, (int)paramLong4, paramInt2, -1, paramInt3, paramInt4, paramInt5, paramAnimatedDrawable, paramInt6);
	}
	
	public void showTips(String paramString, int paramInt1, long paramLong1, long paramLong2, long paramLong3, long paramLong4, int paramInt2, AnimatedDrawable paramAnimatedDrawable, int paramInt3)
	{
		NoticeManager.getInstance().addCenteredNotice(paramString, paramInt1, (int)paramLong1, (int)paramLong2, (int)paramLong3, paramInt2, paramAnimatedDrawable, paramInt3);
	}
	
	public boolean soundEnableOnEntry()
	{
		return platform.isSoundEnabled();
	}
	
	public void statisticalData(String paramString1, String paramString2)
	{
		netAddin.sendStatistics(paramString1, paramString2);
	}
	
	public void switchGameLoad(int paramInt, short paramShort1, short paramShort2, byte paramByte)
	{
		paused = false;
		sceneAddin.switchScene(paramInt);
		setGameLoadType((byte)2);
		new Thread(new DelayedActionTask(this, paramInt, paramShort1, paramShort2, paramByte)).start();
	}
	
	public void switchSceneLoad(int paramInt1, short paramShort1, short paramShort2, byte paramByte, int paramInt2)
	{
		sceneAddin.switchScene(paramInt1);
		setGameLoadType((byte)2);
		Form localForm = UiManager.getInstance().createDialog(paramInt2 + ".u");
		localForm.addSelectListener(new ActionHandler(this, paramInt1, paramShort1, paramShort2, paramByte));
		localForm.showDialog();
		gameForm.hide();
	}
	
	public String translateText(String paramString)
	{
		return textAddin.translate(paramString);
	}
	
	public void updateResource(String paramString1, String paramString2, String paramString3)
	{
		netAddin.updateResource(new JsResourceUpdate(scriptLoader, paramString1, paramString2, paramString3));
	}
	
	public void uploadData(HashMap paramHashMap, String paramString, boolean paramBoolean)
	{
		RankingPayload localRankingPayload = dataBridge.createUploadCallback(paramString);
		netAddin.uploadData(paramHashMap, localRankingPayload, paramBoolean);
	}
	
	public void uploadRankingData(String paramString1, String paramString2, String paramString3)
	{
		RankingPayload localRankingPayload = dataBridge.createUploadCallback(paramString3);
		netAddin.uploadRankingData(paramString1, paramString2, localRankingPayload);
	}
	
	public void viewRankingData(String paramString)
	{
		netAddin.viewRankingData(paramString);
	}
	
	public boolean watchIncentivizedAds(String paramString, int paramInt, Object paramObject)
	{
		return platform.handleCommand(paramString, paramInt, paramObject, chargeCallback);
	}
	
	public boolean watchIncentivizedAds(String paramString1, int paramInt, Object paramObject, String paramString2)
	{
		EventCallback localEventCallback = dataBridge.createEventCallback(paramString2);
		return platform.handleCommand(paramString1, paramInt, paramObject, localEventCallback);
	}
}
