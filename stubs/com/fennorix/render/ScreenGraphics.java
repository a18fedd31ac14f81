// Stand-in for the renderer (outside code): the project's Graphics over the GL screen. It keeps colour, alpha,
// clip, translation, font and the save/restore stack; it draws nothing.
package com.fennorix.render;

import com.fennorix.base.media.Texture;
import com.fennorix.core.graphics.Font;
import com.fennorix.core.graphics.Graphics;

import java.util.ArrayDeque;

public class ScreenGraphics implements Graphics {

	private final Font font;
	private final int width, height;
	public int color, alpha = 0xFF, shader = -1, blendMode = -1, effect = -1, layer = -1, background = -1;
	public int keyIndex = -1, valueIndex = -1;
	private int tx, ty;
	/** clip in screen coordinates */
	private int cx, cy, cw, ch;
	private final ArrayDeque<int[]> clips = new ArrayDeque<int[]>();
	private final ArrayDeque<int[]> saved = new ArrayDeque<int[]>();

	public ScreenGraphics(Font font, int width, int height) {
		this.font = font;
		this.width = width;
		this.height = height;
		resetClip();
	}

	public void setColor(int color) { this.color = color; }
	public void setAlpha(int alpha) { this.alpha = alpha; }
	public void setShader(int shader) { this.shader = shader; }
	public void setBlendMode(int mode) { this.blendMode = mode; }
	public void setEffect(int effect) { this.effect = effect; }
	public void setLayer(int layer) { this.layer = layer; }
	public void setBackground(int color) { this.background = color; }
	public void selectKey(int index) { this.keyIndex = index; }
	public void selectValue(int index) { this.valueIndex = index; }

	public void translate(int x, int y) { tx += x; ty += y; }
	public int getTranslateX() { return tx; }
	public int getTranslateY() { return ty; }
	public int getOffsetX() { return 0; }
	public int getOffsetY() { return 0; }
	public int getTargetWidth() { return width; }
	public int getTargetHeight() { return height; }
	public int getWidth() { return width; }
	public int getHeight() { return height; }

	public void setClip(int x, int y, int w, int h) {
		clips.push(new int[] { cx, cy, cw, ch });
		restoreClipRectangle(x, y, w, h);
	}

	public void clipRect(int x, int y, int w, int h) {
		int x0 = Math.max(cx, x + tx), y0 = Math.max(cy, y + ty);
		int x1 = Math.min(cx + cw, x + tx + w), y1 = Math.min(cy + ch, y + ty + h);
		cx = x0;
		cy = y0;
		cw = Math.max(0, x1 - x0);
		ch = Math.max(0, y1 - y0);
	}

	public void setClipRectangle(int x, int y, int w, int h) { clipRect(x, y, w, h); }

	public void restoreClipRectangle(int x, int y, int w, int h) {
		cx = x + tx;
		cy = y + ty;
		cw = w;
		ch = h;
	}

	public void resetClip() {
		cx = 0;
		cy = 0;
		cw = width;
		ch = height;
	}

	public void restoreClip() {
		int[] c = clips.poll();
		if (c == null) {
			resetClip();
		} else {
			cx = c[0]; cy = c[1]; cw = c[2]; ch = c[3];
		}
	}

	public int getClipX() { return cx - tx; }
	public int getClipY() { return cy - ty; }
	public int getClipWidth() { return cw; }
	public int getClipHeight() { return ch; }

	public void save() {
		saved.push(new int[] { color, alpha, tx, ty, cx, cy, cw, ch });
	}

	public void restore() {
		int[] s = saved.pop();
		color = s[0]; alpha = s[1]; tx = s[2]; ty = s[3]; cx = s[4]; cy = s[5]; cw = s[6]; ch = s[7];
	}

	public Font getFont() { return font; }

	public void drawLine(int x1, int y1, int x2, int y2) { }
	public void drawRect(int x, int y, int w, int h) { }
	public void fillRect(int x, int y, int w, int h) { }
	public void drawRegion(Texture texture, int srcX, int srcY, int w, int h, int transform, int x, int y,
			float scaleX, float scaleY, int angle) { }
	public void drawRotatedFrame(int x, int y, int imageId, int frameIndex, int angle, boolean flip) { }
	public void drawString(String text, int x, int y, int anchor) { }
	public void drawString(String text, int x, int y, int width, int anchor) { }
	public void drawString(String text, int x, int y, int anchor, int color, int outlineColor) { }
	public void drawOutlinedString(String text, int x, int y, int anchor, int borderColor, int foreColor) { }
	public void drawStringBox(String text, int x, int y, int width, int height, int align) { }
}
