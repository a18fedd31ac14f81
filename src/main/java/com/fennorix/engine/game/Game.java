/*
 * Adapts the platform application lifecycle to the engine singleton. onInit fetches ScriptSystem
 * and hands it this application, and onLoad sizes it. Later callbacks forward painting, resizing,
 * touch, keys and panning to it, while pause, resume and each frame's start drive the shared
 * audio. Because engine is only set in onInit, that call must come before any other callback.
 */
package com.fennorix.engine.game;

import android.os.Handler;
import android.util.DisplayMetrics;

import com.fennorix.core.graphics.Graphics;
import com.fennorix.engine.scene.ScriptSystem;
import com.fennorix.platform.entry.Application;
import com.fennorix.platform.entry.ViewManager;
import com.fennorix.platform.resource.BitmapFontManager;
import com.fennorix.platform.resource.AudioHandle;
import com.fennorix.platform.resource.RecordFileStore;
import com.fennorix.platform.resource.TextureCache;

/**
 * 游戏：在平台上运行引擎，把画面、尺寸、触摸、按键、暂停与恢复交给引擎
 */
public abstract class Game extends Application {

	/** 引擎（在父类构造函数里的 onInit 中设置，不能有初始值） */
	private ScriptSystem engine;

	public abstract String getAppName();

	public abstract Handler getHandler();

	@Override
	public void onInit() {
		engine = ScriptSystem.getInstance();
		engine.setApplication(this);
	}

	@Override
	public void onLoad() {
		// 画面尺寸随后由 setScreenSize 更新
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		ViewManager view = getViewManager();
		// The real pixel size comes from the display metrics and the virtual size from the view
		// manager, so the engine can map between the two.
		engine.initialize(metrics.widthPixels, metrics.heightPixels, view.getVirtualWidth(), view.getVirtualHeight());
	}

	@Override
	public void setScreenSize(int width, int height) {
		super.setScreenSize(width, height);
		// The platform handles the new size first, and then the engine surface is resized to
		// match.
		engine.setSurfaceSize(width, height);
	}

	@Override
	public void onGameStart() {
		AudioHandle.resumeAll();
	}

	@Override
	public void onGameResume() {
		AudioHandle.resumeAll();
	}

	@Override
	public void onGamePause() {
		AudioHandle.pauseAll();
	}

	/** 每帧开始：音效每帧最多播放一次 */
	@Override
	public void onRender() {
		AudioHandle.clearPlaying();
	}

	@Override
	public void onPaint(Graphics g) {
		engine.paintFrame(g);
	}

	@Override
	public void onTouchDown(int x, int y, int finger) {
		engine.pointerPressed(x, y, finger);
	}

	@Override
	public void onTouchUp(int x, int y, int finger) {
		engine.pointerReleased(x, y, finger);
	}

	@Override
	public void onTouchMoved(int x, int y, int finger) {
		engine.pointerDragged(x, y, finger);
	}

	@Override
	public void onKeyDown(int keyCode) {
		engine.keyPressed(keyCode);
	}

	@Override
	public void onKeyUp(int keyCode) {
		engine.keyReleased(keyCode);
	}

	@Override
	public void onBackKey() {
		// The back key ends the application and is never passed to the engine as a key code.
		onDispose();
	}

	@Override
	public void onPan(float x, float y, float dx, float dy) {
		engine.drawTransformed(x, y, dx, dy);
	}

	/** 重新载入：重新运行游戏主脚本 */
	public void reload() {
		engine.restart();
	}

	@Override
	public void freeResources() {
		// The engine goes first, then the static audio, texture, font and record caches, which
		// would otherwise keep their content into the next run.
		engine.dispose();
		AudioHandle.releaseAll();
		TextureCache.getInstance().freeResources();
		BitmapFontManager.getInstance().freeResources();
		RecordFileStore.reset();
	}
}
