/*
 * Static switches, each false until set; no instances exist.
 */
package com.fennorix.engine.debug;

/**
 * 调试开关
 */
public final class DebugFlags
{
	// 画面上显示帧率
	public static boolean showFps;
	// 详细日志
	public static boolean verbose;
	// 画出调试框
	public static boolean drawDebug;

	private DebugFlags() {
	}
}
