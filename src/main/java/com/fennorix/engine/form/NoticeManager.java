/*
 * Runs a single shared queue of floating notices. addNotice configures a pooled or new NoticeItem
 * and puts it in pending. Each update call scrolls the active notices up and moves the next
 * pending one into active once the newest has risen far enough. It then draws the active notices
 * and drops the dead ones. The all list keeps every item ever created, for reuse and for
 * freeResources.
 */
package com.fennorix.engine.form;

import com.fennorix.core.graphics.Font;
import com.fennorix.core.graphics.Graphics;
import com.fennorix.base.control.Stoppable;
import com.fennorix.engine.scene.ScriptSystem;
import com.fennorix.platform.resource.BitmapFontManager;
import com.fennorix.ui.action.AnimatedDrawable;

import java.util.ArrayList;
import java.util.Iterator;

public final class NoticeManager
implements Stoppable {
	private ArrayList pending = new ArrayList(3);
	private ArrayList active = new ArrayList(3);
	private ArrayList all = new ArrayList(3);
	private static NoticeManager instance;

	/**
	 * 调整缓冲区固定大小
	 */
	private void adjustBuffer() {
		// A fourth arrival marks the oldest active notice dead. That notice stays in active and is
		// drawn for this frame, until the removal pass in update takes it out.
		if (this.active.size() == 3) {
			((NoticeItem) this.active.get(0)).alive = false;
		}
		this.active.add(this.pending.get(0));
		this.pending.remove(0);
	}

	public static NoticeManager getInstance() {
		if (instance == null) {
			instance = new NoticeManager();
		}
		return instance;
	}

	/**
	 * 单例
	 */
	private NoticeManager() {
	}

	public final void update(Graphics g) {
		Iterator t;
		// Active notices scroll only while more notices are waiting in pending.
		if (this.pending.size() > 0) {
			if (this.active.size() > 0) {
				t = this.active.iterator();
				while (t.hasNext()) {
					NoticeItem activeItem = (NoticeItem) t.next();
					activeItem.currentY -= 3;
				}
				NoticeItem item = (NoticeItem) this.active.get(this.active.size() - 1);
				int displacement = item.startY - item.currentY;
				// A non-negative lifetime sets how many pixels the newest notice must rise before
				// the next one appears. A negative lifetime uses its height plus 5. With height
				// 20, the next notice appears after 25 pixels, which is 9 frames at 3 pixels per
				// frame.
				int triggerValue = item.lifetime < 0 ? item.height + 5 : item.lifetime;
				if (displacement >= triggerValue) {
					this.adjustBuffer();
				}
			} else {
				this.adjustBuffer();
			}
		}
		if (this.active.size() > 0) {
			t = this.active.iterator();
			while (t.hasNext()) {
				NoticeItem item = (NoticeItem) t.next();
				item.draw(g);
			}
			// The loop removes from the end so that indices not yet visited stay valid.
			for (int i = this.active.size() - 1; i >= 0; --i) {
				NoticeItem item = (NoticeItem) this.active.get(i);
				if (item.alive) continue;
				this.active.remove(i);
			}
		}
	}

	public final void addNotice(String text, int fontResId, int beforeColor, int fontFillColor, int fontStrokeColor, int afterColor, int minwidth, int lifeTime, int displayX, int displayY, int horizontalAlign, AnimatedDrawable style, int drawableTID) {
		NoticeItem item = null;
		// Takes the first pool item that is not alive. The loop leaves the last item in item when
		// every one is alive, so the check below creates a new one in that case or when the pool
		// is empty.
		for (Object o : this.all) {
			item = (NoticeItem) o;
			if (item.alive) continue;
			break;
		}
		if (item == null
				|| item.alive) {
			item = new NoticeItem(this);
			this.all.add(item);
		}
		Font f = BitmapFontManager.getInstance();
		item.configure(text, f, fontResId, beforeColor, fontFillColor, fontStrokeColor, afterColor, minwidth, lifeTime, displayX, displayY, horizontalAlign, style, drawableTID);
		this.pending.add(item);
	}

	/**
	 * 居中提示
	 * 
	 * @param message
	 * @param fontFillColor
	 * @param beforeColor
	 * @param afterColor
	 */
	public final void addCenteredNotice(String message, int fontResId, int fontFillColor, int beforeColor, int afterColor, int minwidth, AnimatedDrawable style, int drawableTID) {
		Font f = BitmapFontManager.getInstance();
		// 距顶部三分之一处
		int displayY = (ScriptSystem.getInstance().getVirtualHeight() - f.getLineHeight()) / 3;
		// Passes a lifetime of -1 so spacing falls back to height plus 5. displayX of -1 centres
		// the box, and alignment 1 centres the text.
		this.addNotice(message, fontResId, fontFillColor, beforeColor, afterColor, beforeColor, minwidth, -1, -1, displayY, 1, style, drawableTID);
	}

	/**
	 * 销毁
	 */
	@Override
	public final void freeResources() {
		this.pending.clear();
		this.pending = null;
		this.active.clear();
		this.active = null;
		Iterator i = this.all.iterator();
		while (i.hasNext()) {
			NoticeItem item = (NoticeItem) i.next();
			item.freeResources();
		}
		this.all.clear();
		this.all = null;
		// Clearing the instance means the next getInstance builds a fresh manager with new lists.
		instance = null;
	}
}
