/*
 * Creates condition and conduct plugins by numeric type id; Rule.load treats a null result as a
 * load failure.
 */
package com.fennorix.engine.script;

import com.fennorix.base.control.Stoppable;

public interface PluginFactory extends Stoppable {
	public Condition createCondition(final int conditionType);

	public Conduct createConduct(final int conductType);
}
