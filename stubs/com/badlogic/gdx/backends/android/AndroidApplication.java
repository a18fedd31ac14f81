// Stand-in for libGDX (outside code): backends.android.AndroidApplication. An Activity whose game view drives an
// ApplicationListener on the main looper; see AndroidGraphics.
package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.view.View;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.b_2;
import com.badlogic.gdx.h;

import java.util.ArrayList;
import java.util.List;

public class AndroidApplication extends Activity implements Application {

	protected AndroidGraphics graphics;
	private final List<Runnable> runnables = new ArrayList<Runnable>();

	/** initializeForView: sets the Gdx services and returns the view that runs the listener. */
	public View a(ApplicationListener listener, d config) {
		graphics = new AndroidGraphics(this, listener, config);
		h.a = this;
		h.b = graphics;
		h.c = new Audio();
		h.d = new Input(this);
		h.e = new Files(getAssets());
		return graphics;
	}

	/** postRunnable */
	public void a(Runnable runnable) {
		synchronized (runnables) {
			runnables.add(runnable);
		}
	}

	/** Runs the posted runnables; called by the view before each render. */
	void runRunnables() {
		Runnable[] pending;
		synchronized (runnables) {
			pending = runnables.toArray(new Runnable[runnables.size()]);
			runnables.clear();
		}
		for (Runnable runnable : pending) {
			runnable.run();
		}
	}

	/** getType */
	public b_2 I() {
		return b_2.Android;
	}

	/** exit */
	public void J() {
		runOnUiThread(new Runnable() {
			public void run() {
				finish();
			}
		});
	}

	@Override
	protected void onPause() {
		if (graphics != null) {
			graphics.pause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (graphics != null) {
			graphics.resume();
		}
	}

	@Override
	protected void onDestroy() {
		if (graphics != null) {
			graphics.destroy();
		}
		super.onDestroy();
	}
}
