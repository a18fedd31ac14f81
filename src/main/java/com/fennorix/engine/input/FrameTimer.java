/*
 * Static holder for the engine root and the frame interval; getRoot returns null and
 * getFrameInterval returns 0 until the setters run.
 */
package com.fennorix.engine.input;

import com.fennorix.engine.game.GameRoot;

/**
 * 帧计时：引擎根与每帧的间隔（毫秒）
 */
public final class FrameTimer
{
	private static GameRoot root;
	private static int frameInterval;

	private FrameTimer() {
	}

	public static void setRoot(GameRoot gameRoot) {
		root = gameRoot;
	}

	public static GameRoot getRoot() {
		return root;
	}

	public static void setFrameInterval(int interval) {
		frameInterval = interval;
	}

	public static int getFrameInterval() {
		return frameInterval;
	}
}
