package com.fennorix.base.listener;

/**
 * 显示环境恢复后重新建立资源 (GL context restored)
 */
public interface Refreshable {

	/**
	 * Called after the GL context is restored, so resources made in the old context are built
	 * again.
	 */
	void refresh();
}
