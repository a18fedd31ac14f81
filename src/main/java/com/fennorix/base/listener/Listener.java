/*
 * Callback contract for resource loading: a progress value and a completion notice.
 */
package com.fennorix.base.listener;

/**
 * 资源加载进度监听
 */
public interface Listener {

	void onProgress(float progress);

	void onComplete();
}
