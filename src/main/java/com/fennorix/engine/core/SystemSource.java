package com.fennorix.engine.core;

// makes the engine systems and wires their dependencies
public interface SystemSource
{
	ResourceLoader[] instantiate();

	void link(ResourceLoader[] loaders);

	void release();
}
