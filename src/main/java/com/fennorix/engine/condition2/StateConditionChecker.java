/*
 * Maps a condition type code to a test on the actor: 0 is near the current target, 1 is the
 * confirm key pressed while near, 5 is not near, 4 always matches, and every other code fails.
 */
package com.fennorix.engine.condition2;

import com.fennorix.engine.script.ConditionMatcher;
import com.fennorix.engine.script.ScriptContext;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.animation.AnimationScene;
import com.fennorix.engine.util.CompareHelper;

public final class StateConditionChecker implements ConditionMatcher {

	@Override
	public final boolean matches(int type, ScriptContext source) {
		AnimatedEntity actor = (AnimatedEntity)source;
		actor.getScene();
		boolean flag = true;

		switch (type) {
			case 0:
				flag = AnimationScene.isNearCurrent(actor);
				break;
			case 1:
				// && stops at the key check, so the nearness test runs only while confirm is
				// pressed.
				flag = (CompareHelper.isPressed(CompareHelper.KEY_CONFIRM)) && (AnimationScene.isNearCurrent(actor));
				break;
			case 5:
				flag = !AnimationScene.isNearCurrent(actor);
				break;
			case 4:
				flag = true;
				break;
			default:
				flag = false;
		}
		return flag;
	}
}
