/*
 * Texture contract giving width and height, released through the inherited freeResources.
 */
package com.fennorix.base.media;

import com.fennorix.base.control.Stoppable;

/**
 * 纹理：尺寸，freeResources() 释放
 */
public interface Texture extends Stoppable {

	int getWidth();

	int getHeight();
}
