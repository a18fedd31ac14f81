/*
 * Bounds can be set together or one edge at a time; destroy ends the view.
 */
package com.fennorix.core.view;

/**
 * 覆盖在游戏画面上的网页视图
 */
public interface Canvas {

	void setBounds(int left, int top, int width, int height);

	void setLeft(int left);

	void setTop(int top);

	void setWidth(int width);

	void setHeight(int height);

	void refresh();

	void destroy();
}
