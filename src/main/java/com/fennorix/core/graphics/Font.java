package com.fennorix.core.graphics;

import com.fennorix.base.control.Stoppable;

/**
 * 字库：测量与设置字号
 * 实例为 BitmapFontManager.getInstance()
 */
public interface Font extends Stoppable {

	/** 行高 */
	int getLineHeight();

	/** 字串宽度 */
	int measureWidth(CharSequence text);

	/** 缩放（乘在字号的缩放比上） */
	void setScale(float x, float y);

	/** 字号 */
	void setFontSize(int size);

	/** 字的高度（基线以上） */
	int getBaseHeight();
}
