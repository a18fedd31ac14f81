/*
 * Records System.currentTimeMillis() once at construction; getStartTime returns it unchanged.
 */
package com.fennorix.engine.game;

/**
 * 引擎的根：记录引擎建立的时间
 */
public final class GameRoot
{
	private final long startTime;

	public GameRoot() {
		startTime = System.currentTimeMillis();
	}

	public final long getStartTime() {
		return startTime;
	}
}
