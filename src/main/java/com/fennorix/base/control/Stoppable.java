/*
 * Contract for objects that release the resources they hold.
 */
package com.fennorix.base.control;

/**
 * 可停止对象：释放占用的资源
 */
public interface Stoppable {

	void freeResources();
}
