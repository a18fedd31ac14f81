package com.fennorix.engine.config;

/**
 * 游戏配置类
 * 
 */
public final class GameConfig {
	/**
	 * 测试开关
	 */
	public static boolean debugEnabled = false;
}
