// Stand-in for libGDX (outside code): graphics.g2d.GlyphLayout, measures the width of a text.
package com.badlogic.gdx.graphics.g2d;

public class f {

	/** width */
	public float b_3;

	/** setText: the width of the widest line. */
	public void a(b font, CharSequence text) {
		b.Data data = font.g();
		float line = 0, widest = 0;
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			if (ch == '\n') {
				line = 0;
				continue;
			}
			Integer advance = data.advances.get((int) ch);
			if (advance != null) {
				line += advance * data.scaleX;
			}
			widest = Math.max(widest, line);
		}
		b_3 = widest;
	}
}
