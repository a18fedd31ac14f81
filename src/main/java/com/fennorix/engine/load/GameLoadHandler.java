package com.fennorix.engine.load;

import com.fennorix.engine.actor.PlayerInventory;

/**
 * 游戏载入回调
 */
public interface GameLoadHandler
{
	/**
	 * 载入完成
	 * @param status 0 新游戏 1 继续游戏 2 切换场景
	 * @param hero 当前主角
	 */
	void notifyLoad(int status, PlayerInventory hero);

	/** 载入失败 */
	void finishLoad();

	/** 载入进度 */
	void setProgress(int progress);

	/**
	 * Releases what the handler holds.
	 */
	void dispose();
}
