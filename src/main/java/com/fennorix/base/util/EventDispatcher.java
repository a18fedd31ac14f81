/*
 * Subclasses implement release to free whatever they hold.
 */
package com.fennorix.base.util;

/**
 * 插件的基类：持有资源，release 时释放
 */
public abstract class EventDispatcher {

	public abstract void release();
}
