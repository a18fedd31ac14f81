package com.fennorix.core.view;

/**
 * 脚本消息回调：对话框选择、时间值、退出
 */
public interface ViewConfig {

	/** 对话框按钮（0 确定 1 取消） */
	void onChoice(int choice);

	/** 取得的时间（毫秒或天数） */
	void setTime(long time);

	/** 退出游戏 */
	void onExit(Object arg);
}
