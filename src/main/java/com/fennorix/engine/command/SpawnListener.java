/*
 * Adds SpawnAction's chosen template to an entity c produced by the parent's skill, first charging
 * the template's index against parent property 2. Later updates in the same launch see counter 0
 * and add nothing.
 */
package com.fennorix.engine.command;

import com.fennorix.engine.actor.ActorListener;
import com.fennorix.engine.actor.AnimatedEntity;

final class SpawnListener implements ActorListener {

    final SpawnAction owner;

    SpawnListener(SpawnAction owner) {
        this.owner = owner;
    }

    @Override
    public final void update(AnimatedEntity parent, AnimatedEntity c) {

        if (owner.template != null) {
            int calcPropCount;

            // Chỉ trừ chi phí template một lần cho mỗi lần kích hoạt.
            if (owner.counter > 0) {
                owner.counter--;
                calcPropCount = parent.propValues[2] - owner.template.getIndex();
                // With property 2 at 80 and index 50, the parent keeps 30. At 40 the result is
                // -10, so nothing is deducted and no bonus is added.
                if (calcPropCount >= 0) {
                    parent.setProperty(2, calcPropCount, false);
                }
            } else {
                calcPropCount = -1;
            }

            if (calcPropCount >= 0) {

                // Cộng các thông số của template vào đối tượng.
                int[] data = owner.template.getData();
                for (int i = 0; i < data.length; i++) {
                    c.setProperty(i, c.propValues[i] + data[i], false);
                }
            }
        }
    }
}
