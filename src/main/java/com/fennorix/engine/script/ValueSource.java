/*
 * Base for script conditions and conducts that resolves a numeric value from a sprite stat or from
 * game data, chosen by an id type. It uses the GameData obtained from ScriptSystem at
 * construction.
 */
package com.fennorix.engine.script;

import com.fennorix.base.control.Stoppable;
import com.fennorix.engine.animation.AnimationScene;
import com.fennorix.engine.data2.GameData;
import com.fennorix.engine.scene.ScriptSystem;
import com.fennorix.core.io.Loadable;

/**
 * 值来源
 */
public abstract class ValueSource implements Stoppable, Loadable {
	protected GameData gameData;

	public ValueSource() {
		gameData = ScriptSystem.getInstance().getGameDataAddin();
	}

	public final int resolveValue(final AnimationScene animationScene,
			final short valueType, final byte idType, final short valueId) {
		int value;

		// Types 0, 1, 2 and 5 read a stat from the sprite selected by valueType, 3 reads a system
		// variable, 4 a task value, and 6 a goods count. Type 7 yields 0 and any other type yields
		// -1.
		switch (idType) {
		case 0:
		case 1:
		case 2:
		case 5:
			value = animationScene.getSprite(valueType).getStatValue(idType,
					valueId);
			break;

		case 3:
			value = gameData.getSystemVariate(valueId).getValue();
			break;

		case 4:
			value = gameData.getTask(valueId).getValue();
			break;

		case 6:
			value = gameData.getGoods(valueId).getCount();
			break;

		case 7:
			value = 0;
			break;

		default:
			new Exception();
			value = -1;
		}

		return value;
	}

	@Override
	public void freeResources() {
	}
}
