// Stand-in for the renderer's post-processing shader passes (outside code): keeps the settings, draws nothing.
package com.fennorix.platform.postfx;

import com.fennorix.base.listener.Listener;
import com.fennorix.platform.postfx.effect.PostEffect;

import java.util.ArrayList;
import java.util.List;

public final class EffectPipeline {
	public static boolean queryStates = true;
	public static boolean dirty;

	public final boolean use32bit;
	public Listener listener;
	public final List<PostEffect> effects = new ArrayList<PostEffect>();
	public int builtEffects;
	public int renderedFrames;
	public boolean finished;
	public boolean disposed;

	public EffectPipeline(boolean use32bit) {
		this.use32bit = use32bit;
	}

	public static boolean isSupported() {
		return true;
	}

	public static void refresh(boolean dirtyState) {
		dirty = dirtyState;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void addEffect(PostEffect effect) {
		effects.add(effect);
	}

	public void rebuild() {
		builtEffects = effects.size();
	}

	public boolean isActive() {
		if (disposed)
			return false;
		for (PostEffect effect : effects) {
			if (effect.isEnabled())
				return true;
		}
		return false;
	}

	public void render() {
		finished = false;
		renderedFrames++;
	}

	public void finish() {
		finished = true;
	}

	public void dispose() {
		effects.clear();
		disposed = true;
	}
}
