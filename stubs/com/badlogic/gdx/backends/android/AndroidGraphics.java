// Stand-in for libGDX (outside code): backends.android.AndroidGraphics, the game view. Instead of a GL surface it
// runs the listener on the main looper: create, resize, then one render per frame (posted runnables first);
// pause/resume/dispose with the activity. Touches and keys go to Gdx.input's processor.
package com.badlogic.gdx.backends.android;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.h;

public class AndroidGraphics extends View implements Graphics, Runnable {

	private final AndroidApplication app;
	private final ApplicationListener listener;
	private final int frameDelay;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean created, running, destroyed;
	private int width = -1, height = -1;
	private int fps, frames;
	private long frameStart;

	AndroidGraphics(AndroidApplication app, ApplicationListener listener, d config) {
		super(app);
		this.app = app;
		this.listener = listener;
		this.frameDelay = config.frameDelay;
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	/** One frame. */
	public void run() {
		if (!running) {
			return;
		}
		if (!created) {
			created = true;
			listener.create();
			frameStart = SystemClock.uptimeMillis();
		}
		int w = getWidth(), h = getHeight();
		// Before layout the view has no size, so this stub falls back to the full display size,
		// whereas libGDX resizes with the size its GL surface reports.
		if (w == 0 || h == 0) {
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			w = metrics.widthPixels;
			h = metrics.heightPixels;
		}
		if (w != width || h != height) {
			width = w;
			height = h;
			listener.resize(w, h);
		}
		app.runRunnables();
		if (!running) {
			return;
		}
		listener.render();
		frames++;
		long now = SystemClock.uptimeMillis();
		if (now - frameStart >= 1000) {
			fps = frames;
			frames = 0;
			frameStart = now;
		}
		// In this stub, frames follow each other after a fixed delay taken from the config,
		// whereas libGDX's continuous rendering draws as fast as its GL surface allows.
		handler.postDelayed(this, frameDelay);
	}

	void resume() {
		if (running || destroyed) {
			return;
		}
		running = true;
		if (created) {
			listener.resume();
		}
		requestFocus();
		handler.post(this);
	}

	void pause() {
		if (!running) {
			return;
		}
		running = false;
		handler.removeCallbacks(this);
		if (created) {
			listener.pause();
		}
	}

	void destroy() {
		pause();
		if (created && !destroyed) {
			listener.dispose();
		}
		destroyed = true;
	}

	/** getFramesPerSecond */
	public int f() {
		return fps;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		com.badlogic.gdx.d.a_2 processor = h.d == null ? null : h.d.processor;
		if (processor == null) {
			return true;
		}
		int action = event.getActionMasked();
		int index = event.getActionIndex();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			processor.a((int) event.getX(index), (int) event.getY(index), event.getPointerId(index), 0);
			break;
		case MotionEvent.ACTION_MOVE:
			for (int i = 0; i < event.getPointerCount(); i++) {
				processor.a((int) event.getX(i), (int) event.getY(i), event.getPointerId(i));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_CANCEL:
			processor.b((int) event.getX(index), (int) event.getY(index), event.getPointerId(index), 0);
			break;
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (h.d != null && h.d.processor != null) {
			h.d.processor.a(keyCode);
		}
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (h.d != null && h.d.processor != null) {
			h.d.processor.b(keyCode);
		}
		return false;
	}
}
