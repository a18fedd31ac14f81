package com.fennorix.engine.resource;

import com.fennorix.base.control.Stoppable;

// Resources a scene recorder keeps for the current scene; released with stop2().
public interface ResourceSet extends Stoppable {
}
