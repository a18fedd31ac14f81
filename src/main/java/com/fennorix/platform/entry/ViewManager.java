package com.fennorix.platform.entry;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.fennorix.api.view.Layer;
import com.fennorix.base.listener.Listener;
import com.fennorix.base.listener.Refreshable;
import com.fennorix.platform.resource.BitmapFontManager;
import com.fennorix.render.ScreenGraphics;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.d.GestureListener;
import com.badlogic.gdx.h;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the application on the game view: start, size, frames, pause and resume, and the drag gesture.
 */
public final class ViewManager implements ApplicationListener, GestureListener {

	/** The thread that runs the frames (textures are made and released on it). */
	public static Thread mainThread;

	private final Application app;

	private final int virtualWidth;

	private final int virtualHeight;

	private boolean active;

	private boolean started;

	private ExternalEventsReceiver eventsReceiver;

	private final List<Layer> layers = new ArrayList<Layer>();

	private final List<Listener> listeners = new ArrayList<Listener>();

	private long frameTime;

	public ViewManager(Application app, int virtualWidth, int virtualHeight) {
		this.app = app;
		this.virtualWidth = virtualWidth;
		this.virtualHeight = virtualHeight;
	}

	/** The game's own (virtual) width, from config.bin. */
	public final int getVirtualWidth() {
		return this.virtualWidth;
	}

	/** The game's own (virtual) height, from config.bin. */
	public final int getVirtualHeight() {
		return this.virtualHeight;
	}

	public final boolean isActive() {
		return this.active;
	}

	/**
	 * Adds a layer told when the game has started (at once if it has).
	 */
	public final void addLayer(Layer layer) {
		this.layers.add(layer);
		if (this.started) {
			layer.onChange();
		}
	}

	/**
	 * Adds a listener told of each frame: onProgress(seconds since the last frame) before it is painted, onComplete()
	 * after; refreshed on resume when it is Refreshable.
	 */
	public final void addListener(Listener listener) {
		this.listeners.add(listener);
	}

	@Override
	public void create() {
		// This is set before any other start-up step, so those steps already see the frame thread.
		mainThread = Thread.currentThread();
		h.d.setInputProcessor(new AppInputHandler(this.app, this));

		this.eventsReceiver = new ExternalEventsReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		// Screen on, screen off and unlock broadcasts go to the receiver until dispose()
		// unregisters it.
		this.app.registerReceiver(this.eventsReceiver, filter);

		((BitmapFontManager) BitmapFontManager.getInstance()).loadFont(this.app.getLanguage());

		// The game is not yet marked started here, so layers added during onLoad are told by the
		// loop below.
		this.app.onLoad();
		this.active = true;
		this.started = true;
		// The frame clock starts after loading, so the first frame's delta leaves out load time.
		this.frameTime = SystemClock.uptimeMillis();
		this.app.onGameStart();
		// The loop runs over a copy, so an onChange that adds layers cannot break the iteration.
		for (Layer layer : new ArrayList<Layer>(this.layers)) {
			layer.onChange();
		}
	}

	@Override
	public void resize(int width, int height) {
		this.app.setScreenSize(width, height);
	}

	@Override
	public void render() {
		long now = SystemClock.uptimeMillis();
		// Delta is in seconds: 17 ms since the last frame gives 0.017.
		float delta = (now - this.frameTime) / 1000f;
		this.frameTime = now;

		// A new graphics object is made each frame at the virtual size.
		ScreenGraphics g = new ScreenGraphics(BitmapFontManager.getInstance(), this.virtualWidth, this.virtualHeight);
		// Each frame runs in this order: the app's render, the listeners' progress, paint, then
		// the listeners' completion.
		this.app.onRender();
		for (Listener listener : this.listeners) {
			listener.onProgress(delta);
		}
		this.app.onPaint(g);
		for (Listener listener : this.listeners) {
			listener.onComplete();
		}
	}

	@Override
	public void pause() {
		this.active = false;
		this.app.onGamePause();
	}

	@Override
	public void resume() {
		this.active = true;
		// The clock is reset so the first frame after a resume does not count the whole pause as
		// its delta.
		this.frameTime = SystemClock.uptimeMillis();
		for (Listener listener : this.listeners) {
			if (listener instanceof Refreshable) {
				((Refreshable) listener).refresh();
			}
		}
		this.app.onGameResume();
	}

	@Override
	public void dispose() {
		this.active = false;
		// The null check keeps a second dispose, or one before create, from unregistering again.
		if (this.eventsReceiver != null) {
			this.app.unregisterReceiver(this.eventsReceiver);
			this.eventsReceiver = null;
		}
		this.app.freeResources();
	}

	@Override
	public boolean pan(float x, float y, float deltaX, float deltaY) {
		this.app.onPan(x, y, deltaX, deltaY);
		// The pan is always reported as handled.
		return true;
	}
}
