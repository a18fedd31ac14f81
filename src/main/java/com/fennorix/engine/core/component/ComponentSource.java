package com.fennorix.engine.core.component;

import com.fennorix.engine.game.effect.BaseEffect;
import com.fennorix.engine.world.logic.Condition;

// makes the actor selector conditions and effects by their index in the component data
public interface ComponentSource
{
	Condition createComponent(int index);

	BaseEffect createEffect(int index);

	void release();
}
