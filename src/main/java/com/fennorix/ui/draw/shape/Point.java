/*
 * Mutable pair of int coordinates. It has no equals or hashCode, so two points with the same
 * values still compare unequal.
 */
package com.fennorix.ui.draw.shape;

/**
 * 点
 */
public class Point {

	private int x;
	private int y;

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}
}
