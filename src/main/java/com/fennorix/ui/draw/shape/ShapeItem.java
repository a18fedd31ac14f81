/*
 * Holds one shape for a Graphics: a type code, four coordinates, a thickness and a color, all
 * written together by set. draw chooses the shape by type and draws nothing for other codes, and
 * equals and hashCode compare items by value.
 */
package com.fennorix.ui.draw.shape;

import com.fennorix.core.graphics.Graphics;

/**
 * 컨트롤에 그리는 도형 (0 선, 1 사각 테두리, 2 채운 사각)
 */
public final class ShapeItem {
	public static final ShapeItem SHARED = new ShapeItem();

	private int type;
	private int x;
	private int y;
	private int width;
	private int height;
	private int size;
	private int color;

	public final void set(int type, int x, int y, int width, int height, int size, int color) {
		this.type = type;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.size = size;
		this.color = color;
	}

	public final ShapeItem copy() {
		ShapeItem item = new ShapeItem();
		item.set(type, x, y, width, height, size, color);
		return item;
	}

	public final void draw(Graphics g) {
		g.setColor(color);
		switch(type) {
		case 0:
			// 선 두께만큼 짧은 축 방향으로 겹쳐 그린다
			boolean vertical = Math.abs(height - y) > Math.abs(width - x);
			// For a line, width and height hold the end point. From (0,0) to (2,10) with size 3
			// the line is vertical (10 > 2), so it is drawn at x offsets 0, 1 and 2.
			for(int i = 0; i < (size > 1 ? size : 1); i++) {
				if(vertical)
					g.drawLine(x + i, y, width + i, height);
				else
					g.drawLine(x, y + i, width, height + i);
			}
			break;
		case 1:
			g.drawRect(x, y, width, height);
			break;
		case 2:
			g.fillRect(x, y, width, height);
			break;
		default:
			break;
		}
	}

	@Override
	public final boolean equals(Object obj) {
		if(!(obj instanceof ShapeItem))
			return false;
		ShapeItem other = (ShapeItem)obj;
		return type == other.type && x == other.x && y == other.y && width == other.width
				&& height == other.height && size == other.size && color == other.color;
	}

	@Override
	public final int hashCode() {
		// Size is left out of the hash, so items that differ only in size share a hash, but equals
		// still tells them apart.
		return ((((type * 31 + x) * 31 + y) * 31 + width) * 31 + height) * 31 + color;
	}
}
