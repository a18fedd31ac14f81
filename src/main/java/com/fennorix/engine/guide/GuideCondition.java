/*
 * Stoppable test that decides, from a step's arguments, whether a guide step may begin.
 */
package com.fennorix.engine.guide;

import com.fennorix.base.control.Stoppable;

public abstract interface GuideCondition extends Stoppable {

	public abstract boolean check(Object... args);
}
