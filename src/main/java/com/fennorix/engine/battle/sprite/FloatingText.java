/*
 * Draws a string that rises from an anchor point over a number of draw calls and then deactivates
 * itself. init stores the text, colors and offsets and derives a per-draw step. Each draw renders
 * at the current rise and advances it until the maximum is passed. Calling init again reuses the
 * instance.
 */
package com.fennorix.engine.battle.sprite;

import com.fennorix.core.graphics.Font;
import com.fennorix.core.graphics.Graphics;
import com.fennorix.base.control.Stoppable;
import com.fennorix.platform.resource.BitmapFontManager;

/**
 * 用于在屏幕的某处飞舞字串
 * 
 */
public final class FloatingText implements Stoppable {
	private boolean active;
	private String text;
	private long outlineColor, color;
	private byte fontId;
	private short offsetX, offsetY;
	private float step;
	private float progress;
	private short maxProgress;
	private int originX, originY;

	public FloatingText(final int x, final int y, final String text,
			final long outlineColor, final long color, final byte fontId,
			final short offX, final short offY, final short duration,
			final short maxRise) {
		init(x, y, text, outlineColor, color, fontId, offX, offY, duration,
				maxRise);
	}

	/**
	 * @param x
	 *            参照坐标X
	 * @param y
	 *            参照坐标Y
	 * @param hint
	 *            文字内容
	 * @param hintFontId
	 *            字体编号
	 * @param hintOffX
	 *            相对参照坐标的偏移X
	 * @param hintOffY
	 *            相对参照坐标的偏移Y
	 * @param duration
	 *            升至最高高度所需的绘制次数
	 * @param maxRise
	 *            升至的最高高度
	 */
	public final void init(final int x, final int y, final String hint,
			final long hintOutlineColor, final long hintColor, final byte hintFontId,
			final short hintOffX, final short hintOffY, final short duration,
			final short maxRise) {
		text = hint;
		outlineColor = hintOutlineColor;
		color = hintColor;
		fontId = hintFontId;
		offsetX = hintOffX;
		offsetY = hintOffY;
		// A non-positive duration counts as one draw, which also avoids dividing by zero. For
		// example, duration 10 with maxRise 30 gives a step of 3 per draw.
		final short steps = duration > 0 ? duration : 1;
		progress = 0;
		maxProgress = maxRise;
		step = (float) maxProgress / steps;
		// Nothing is drawn when the text is null or maxRise is not positive.
		active = hint != null && maxRise > 0 && steps > 0;
		originX = x;
		originY = y;
	}

	public final void draw(final Graphics g, final int x, final int y) {
		if (active) {
			final Font font = BitmapFontManager.getInstance();
			font.setFontSize(fontId);
			font.setScale(1.0F, 1.0F);
			// The position is the anchor minus the caller's origin plus the offset. Progress is
			// subtracted from Y, so the text moves upward on screen.
			g.drawString(text, offsetX + (originX - x), (int) (offsetY
					+ (originY - y) - progress), 17, (int) color, (int) outlineColor);

			// The <= test allows one draw past the maximum. With step 3 and max 30, the text draws
			// at 0, 3, …, 30, 33 and deactivates after the draw at 33.
			if (progress <= maxProgress) {
				progress += step;

			} else {
				active = false;
			}
		}
	}

	public final boolean isActive() {
		return active;
	}

	/**
	 * 将文字标题变换为NULL串
	 */
	@Override
	public final void freeResources() {

		text = null;
	}
}
