/*
 * Integer rectangle with public, mutable fields, whose point and overlap tests go through
 * Collision. Edges are half-open: a point on the right or bottom edge is outside, so Rect(10, 20,
 * 30, 40) contains (39, 59) but not (40, 20). Several methods are plain aliases of one another.
 */
package com.fennorix.base.geom.shape;

import com.fennorix.base.util.Collision;

/**
 * 矩形区域
 */
public class Rect {

	/** 共用的空矩形 */
	public static final Rect EMPTY = new Rect();

	public int x;
	public int y;
	public int width;
	public int height;

	public Rect() {
	}

	public Rect(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public int getRight() {
		return x + width;
	}

	public int getBottom() {
		return y + height;
	}

	/**
	 * Zero or negative width or height counts as empty; the constructor accepts such sizes without
	 * checking.
	 */
	public boolean isEmpty() {
		return width <= 0 || height <= 0;
	}

	public void reset() {
		x = y = width = height = 0;
	}

	public void translate(int dx, int dy) {
		x += dx;
		y += dy;
	}

	/** 将本矩形复制到目标 */
	public void copyTo(Rect target) {
		target.x = x;
		target.y = y;
		target.width = width;
		target.height = height;
	}

	public void copyInto(Rect target) {
		copyTo(target);
	}

	public boolean contains(int px, int py) {
		return Collision.overlaps(px, py, x, y, width, height);
	}

	public boolean containsPoint(int px, int py) {
		return contains(px, py);
	}

	/**
	 * Unlike contains, edges are inclusive here, so a rectangle equal to this one counts as
	 * contained.
	 */
	public boolean containsRect(Rect r) {
		return r.x >= x && r.y >= y && r.getRight() <= getRight() && r.getBottom() <= getBottom();
	}

	public boolean intersects(int rx, int ry, int rw, int rh) {
		return Collision.overlaps(x, y, width, height, rx, ry, rw, rh);
	}

	public boolean intersects(Rect r) {
		return intersects(r.x, r.y, r.width, r.height);
	}

	public boolean overlaps(int rx, int ry, int rw, int rh) {
		return intersects(rx, ry, rw, rh);
	}
}
