package com.fennorix.engine.game;

import android.os.Handler;
import android.util.DisplayMetrics;

import com.fennorix.core.graphics.Graphics;
import com.fennorix.engine.scene.ScriptSystem;
import com.fennorix.platform.entry.Application;
import com.fennorix.platform.entry.GameLifecycle;
import com.fennorix.platform.entry.ViewManager;
import com.fennorix.platform.resource.BitmapFontManager;
import com.fennorix.platform.resource.EventDispatcher;
import com.fennorix.platform.resource.ShaderCache;
import com.fennorix.platform.resource.TextureCache;

/**
 * 游戏：在平台上运行引擎，把画面、尺寸、触摸、按键、暂停与恢复交给引擎
 */
public abstract class Game extends Application {

	/** 引擎（在父类构造函数里的 onInit 中设置，不能有初始值） */
	private ScriptSystem engine;

	/** 引擎的生命周期 */
	private GameLifecycle lifecycle;

	public abstract String getAppName();

	public abstract Handler getHandler();

	@Override
	public void onInit() {
		engine = ScriptSystem.getInstance();
		engine.setApplication(this);
		lifecycle = engine;
	}

	@Override
	public void onLoad() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		ViewManager view = getViewManager();
		setScreenSize(metrics.widthPixels, metrics.heightPixels);
		engine.initialize(getWidth(), getHeight(), view.getVirtualWidth(), view.getVirtualHeight());
	}

	@Override
	public void setScreenSize(int width, int height) {
		super.setScreenSize(width, height);
		engine.setSurfaceSize(width, height);
	}

	@Override
	public void onGameStart() {
		EventDispatcher.resumeAll();
	}

	@Override
	public void onGameResume() {
		EventDispatcher.resumeAll();
	}

	@Override
	public void onGamePause() {
		EventDispatcher.pauseAll();
	}

	@Override
	public void onRender() {
		if (ScriptSystem.getInstance() != engine) {
			// 重新载入后换成新的引擎
			onInit();
			onLoad();
		}
	}

	@Override
	public void setEventListener(Graphics g) {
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
		onDispose();
	}

	@Override
	public void onValues(float x, float y, float dx, float dy) {
		engine.drawTransformed(x, y, dx, dy);
	}

	/** 重新载入：释放引擎，下一帧建立新的引擎并重新运行脚本 */
	public void reload() {
		a(new Runnable() {
			public void run() {
				engine.dispose();
			}
		});
	}

	@Override
	public void stop2() {
		lifecycle.dispose();
		EventDispatcher.releaseAll();
		TextureCache.getInstance().stop2();
		BitmapFontManager.getInstance().stop2();
		ShaderCache.reset();
	}
}
