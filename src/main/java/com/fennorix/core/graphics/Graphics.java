package com.fennorix.core.graphics;

/**
 * 2D paint context of one frame: colour, alpha, clip, translation and text.
 * Coordinates are virtual screen coordinates, moved by the current translation.
 * Text anchors use the J2ME bits (1 HCENTER, 2 VCENTER, 4 LEFT, 8 RIGHT, 16 TOP, 32 BOTTOM).
 */
public interface Graphics {

	/** Colour 0xRRGGBB (or 0xAARRGGBB) for the following draws. */
	void setColor(int color);

	/** Alpha 0..255 for the following draws. */
	void setAlpha(int alpha);

	/** Shader id for the following draws; -1 for none. */
	void setShader(int shader);

	/** Blend mode id for the following draws; -1 for normal. */
	void setBlendMode(int mode);

	/** Colour effect id for the following draws; -1 for none. */
	void setEffect(int effect);

	/** Layer for the following draws; -1 for the default layer. */
	void setLayer(int layer);

	/** Background colour cleared behind the frame; -1 for none. */
	void setBackground(int color);

	/** Selects the key index of a palette pair; -1 to clear. */
	void selectKey(int index);

	/** Selects the value index of a palette pair; -1 to clear. */
	void selectValue(int index);

	void translate(int x, int y);

	int getTranslateX();

	int getTranslateY();

	/** Origin of the render target in screen coordinates. */
	int getOffsetX();

	int getOffsetY();

	/** Size of the render target. */
	int getTargetWidth();

	int getTargetHeight();

	/** Size of the screen surface. */
	int getWidth();

	int getHeight();

	/** Replaces the clip (translated coordinates); restoreClip() brings back the one before. */
	void setClip(int x, int y, int width, int height);

	/** Intersects the clip with the rectangle (translated coordinates). */
	void clipRect(int x, int y, int width, int height);

	/** Intersects the clip with the rectangle (translated coordinates). */
	void setClipRectangle(int x, int y, int width, int height);

	/** Replaces the clip with a rectangle read earlier through getClipX/Y/Width/Height. */
	void restoreClipRectangle(int x, int y, int width, int height);

	/** Clip back to the whole surface. */
	void resetClip();

	/** Clip back to the one in force before the last setClip. */
	void restoreClip();

	int getClipX();

	int getClipY();

	int getClipWidth();

	int getClipHeight();

	/** Pushes colour, alpha, clip and translation; restore() pops them. */
	void save();

	void restore();

	void drawLine(int x1, int y1, int x2, int y2);

	void drawRect(int x, int y, int width, int height);

	void fillRect(int x, int y, int width, int height);

	/** Draws the part (srcX, srcY, width, height) of a texture at (x, y) with a sprite transform, scale and rotation in degrees. */
	void drawRegion(com.fennorix.base.media.Texture texture, int srcX, int srcY, int width, int height, int transform,
			int x, int y, float scaleX, float scaleY, int angle);

	/** Draws frame frameIndex of image imageId centred on (x, y), rotated by angle degrees. */
	void drawRotatedFrame(int x, int y, int imageId, int frameIndex, int angle, boolean flip);

	Font getFont();

	void drawString(String text, int x, int y, int anchor);

	/** Draws text in a line of the given width. */
	void drawString(String text, int x, int y, int width, int anchor);

	/** Draws text in color with an outline in outlineColor. */
	void drawString(String text, int x, int y, int anchor, int color, int outlineColor);

	/** Draws text in foreColor with a border in borderColor. */
	void drawOutlinedString(String text, int x, int y, int anchor, int borderColor, int foreColor);

	/** Draws text wrapped inside the box, aligned by align (anchor bits). */
	void drawStringBox(String text, int x, int y, int width, int height, int align);
}
