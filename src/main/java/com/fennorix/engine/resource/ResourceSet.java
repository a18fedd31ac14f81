package com.fennorix.engine.resource;

import com.fennorix.base.control.Stoppable;

// Resources a scene recorder keeps for the current scene; released with freeResources().
public interface ResourceSet extends Stoppable {
}
