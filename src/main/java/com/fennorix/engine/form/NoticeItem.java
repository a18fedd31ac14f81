/*
 * Represents one floating notice. configure fills in the text, colours, box size and position.
 * draw then renders it once per frame and counts frames. NoticeManager reads and changes the
 * package-visible fields height, startY, currentY, lifetime and alive to scroll the notice upward
 * and to decide when it can be reused.
 */
package com.fennorix.engine.form;

import com.fennorix.core.graphics.Font;
import com.fennorix.core.graphics.Graphics;
import com.fennorix.base.control.Stoppable;
import com.fennorix.engine.data.SpriteArchive;
import com.fennorix.engine.scene.GameEngine;
import com.fennorix.engine.scene.ScriptSystem;
import com.fennorix.platform.entry.Application;
import com.fennorix.platform.resource.BitmapFontManager;
import com.fennorix.ui.action.AnimatedDrawable;
import com.fennorix.ui.action.AnimationState;

public final class NoticeItem
implements Stoppable {
	private GameEngine engine;
	private int lineHeight;
	private int fontId;
	private int textWidth;
	/**
	 * height, startY, currentY, lifetime and alive are left package-visible so that NoticeManager
	 * can read and move them directly.
	 */
	int height;
	private int startX;
	private int x;
	int startY;
	int currentY;
	int lifetime;
	private String text;
	private int frameCount;
	private int backgroundColor;
	private int textColor;
	private int beforeColor;
	private int afterColor;
	boolean alive;
	final NoticeManager owner;
	private int centerX;
	private AnimatedDrawable icon;
	private AnimationState iconDrawable;

	public final void draw(Graphics g) {
		Font f = BitmapFontManager.getInstance();
		f.setFontSize(this.fontId);
		// Subtraction binds before the shift, so this is half the gap between box height and line
		// height. configure sets both to the same line height, which makes the offset 0.
		int textDrawOffset = this.height - this.lineHeight >> 1;
		int y0 = this.currentY - textDrawOffset;
		boolean useImageOnly = false;
		int h = this.height;
		if (this.icon != null && this.iconDrawable != null) {
			useImageOnly = this.icon.isLoaded();
			if (!useImageOnly) {
				this.icon.draw(g, this.iconDrawable, this.centerX, y0 + (h >> 1), 1.0f, 1.0f);
			}
		} else {
			// Without an icon, the notice gets a filled box and an outline, both textWidth wide.
			g.setColor(this.beforeColor);
			g.fillRect(this.startX, y0, this.textWidth, h);
			g.setColor(this.afterColor);
			g.drawRect(this.startX, y0, this.textWidth, h);
		}
		if (!useImageOnly) {
			g.drawString(this.text, this.x, this.currentY, 20, this.textColor, this.backgroundColor);
		}
		// The notice lives for twice the frame rate in frames. At 30 fps it is marked dead on the
		// 60th draw, whatever its lifetime.
		this.frameCount++;
		if (this.frameCount >= (Application.getFramesPerSecond() << 1)) {
			this.alive = false;
		}
	}

	public final void configure(String s, Font f, int fontResId, int fontFillColor, int beforeColor, int fontStrokeColor, int afterColor, int textWidth, int lifeTime, int displayX, int displayY, int horizontalAlign, AnimatedDrawable icon, int iconId) {
		this.text = s;
		this.fontId = fontResId;
		this.backgroundColor = fontFillColor;
		this.beforeColor = fontStrokeColor;
		this.afterColor = afterColor;
		this.textColor = beforeColor;
		f.setFontSize(this.fontId);
		int wh = f.measureWidth(this.text);
		// The box width is never less than the requested minimum. Asking for 120 with text
		// measuring 80 gives a 120-wide box.
		this.textWidth = wh < textWidth ? textWidth : wh;
		this.height = f.getLineHeight();
		this.lineHeight = f.getLineHeight();
		// A negative displayX centres the box. On a 320-wide screen, a 100-wide box starts at (320
		// - 100) >> 1 = 110, and centerX becomes 160.
		this.startX = displayX < 0 ? this.engine.getVirtualWidth() - this.textWidth >> 1 : displayX;
		this.lifetime = lifeTime;
		this.centerX = displayX < 0 ? this.engine.getVirtualWidth() >> 1 : displayX;
		this.icon = icon;
		if (icon != null) {
			SpriteArchive style = icon.getStyle();
			if (style != null) {
				this.iconDrawable = new AnimationState(style);
				this.iconDrawable.setData((short) iconId);
			}
		}
		switch (horizontalAlign) {
		case 0: {
			this.x = this.startX;
			break;
		}
		// Alignment 1 centres the text inside the box. Box 120 with text 80 gives x = startX + 20.
		case 1: {
			this.x = this.startX;
			this.x += this.textWidth - wh >> 1;
			break;
		}
		// Alignment 2 aligns the text right. Any other value leaves x as it was.
		case 2: {
			this.x = this.startX;
			this.x += this.textWidth - wh;
			break;
		}
		}
		// alive becomes true here, so NoticeManager.addNotice will not hand this item out again
		// until draw or freeResources clears the flag.
		this.startY = this.currentY = displayY;
		this.frameCount = 0;
		this.alive = true;
	}

	public NoticeItem(NoticeManager owner) {
		this.owner = owner;
		this.engine = ScriptSystem.getInstance();
	}

	@Override
	public final void freeResources() {
		// Clearing alive makes this item free for NoticeManager to reuse.
		this.frameCount = 0;
		this.text = null;
		this.alive = false;
		this.icon = null;
		if (this.iconDrawable != null) {
			this.iconDrawable.freeResources();
			this.iconDrawable = null;
		}
	}
}
