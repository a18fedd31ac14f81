/*
 * Base type for the tests a ConditionalCommand owns. Each test is loaded from the stream, bound
 * once to a caller, and then asked through matches about each candidate entity.
 */
package com.fennorix.engine.command;

import com.fennorix.core.io.Loadable;
import com.fennorix.engine.game.effect.BaseEffect;
import com.fennorix.engine.actor.AnimatedEntity;

public abstract class SubCondition implements Loadable {

    public SubCondition(ConditionalCommand owner, BaseEffect command) {
        this.owner = owner;
        this.command = command;
    }

    public abstract void bind(AnimatedEntity entity);

    public abstract boolean matches(AnimatedEntity entity);

    /**
     * This field gives subclasses the effect's lookup helpers. VariableCondition uses readValue
     * and resolveScopedEntity through it.
     */
    protected BaseEffect command;
    final ConditionalCommand owner;
}
