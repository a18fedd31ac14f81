package com.fennorix.engine.addin.script.callback;

import com.fennorix.core.effect.particle.Camera;
import com.fennorix.core.effect.particle.EffectCallback;
import com.fennorix.core.effect.particle.ParticleEffect;
import com.fennorix.engine.addin.script.BindingScope;

// calls the script function named fn when a particle effect of a control has played to its end
public final class NamedCallback implements EffectCallback
{
	private BindingScope scope;
	private String fn;

	public NamedCallback(BindingScope scope, String fn)
	{
		this.scope = scope;
		this.fn = fn;
	}

	@Override
	public final void onFinished(Camera camera, ParticleEffect effect)
	{
		scope.invoke(fn, camera, effect);
	}
}
