/*
 * After the base class reads its data, fills 32 values once from the enemy record, capping each
 * value by its curve. clone copies those values into the array the copy holds after initCopy.
 */
package com.fennorix.engine.core.animation.actor;

import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.animation.SceneManager;
import com.fennorix.engine.data2.CubicCurveData;
import com.fennorix.engine.data2.SkillRecord;

// Actor class 2: an enemy. Its values come from its enemy record (props[13]) the way a
// hero's come from its hero record: value 13 is the level, the others follow at that level.
public final class MonsterActor extends AnimatedEntity {

    public MonsterActor(SceneManager sceneManager) {
        super(sceneManager);
    }

    @Override
    public final void initFromData(short[] info, int[] customData) {
        super.initFromData(info, customData);
        if (propValues == null) {
            propValues = new int[32];
            SkillRecord enemy = gameData.getEnemyData(props[13]);
            // The level is the record's value 13 read at level 0; every other value is then read
            // at that level.
            int level = enemy.getProperty(13, 0);
            for (int i = 0; i < propValues.length; i++) {
                float[] curve = enemy.getCurve(i);
                if (CubicCurveData.isNonZero(curve)) {
                    propValues[i] = enemy.getProperty(i, level);
                    // Capped at curve[4] and truncated: 250 with curve[4] = 200.0 becomes 200.
                    // Values whose curve is all zero stay 0.
                    if (propValues[i] > curve[4]) {
                        propValues[i] = (int) curve[4];
                    }
                }
            }
            // Value 13 is overwritten with the level itself, and values 0 and 2 start equal to
            // values 1 and 3.
            propValues[13] = level;
            propValues[0] = propValues[1];
            propValues[2] = propValues[3];
        }
    }

    @Override
    public final Object clone() {
        MonsterActor actor = initCopy(new MonsterActor(getSceneManager()));
        System.arraycopy(propValues, 0, actor.propValues, 0, propValues.length);
        return actor;
    }

    @Override
    public final byte[][] getFrameData() {
        return new byte[][] {DEFAULT_ORDER, new byte[0], new byte[0]};
    }
}
