/*
 * Holds a key index and a value index and applies or clears them on a Graphics. A key of -1 counts
 * as unset, so the key is only selected or reset after setKeyIndex stores another value.
 */
package com.fennorix.engine.codec;

import com.fennorix.core.graphics.Graphics;

public final class IndexPairCodec {
	private int keyIndex = -1;
	private int valueIndex = -1;

	public final void setValueIndex(int index) {
		this.valueIndex = index;
	}
	
	public final void writeKeyAndValue(Graphics g) {
		if (this.keyIndex != -1) {
			g.selectKey(this.keyIndex);
		}
		g.selectValue(this.valueIndex);
	}

	public final void setKeyIndex(int index) {
		this.keyIndex = index;
	}
	
	public final void writeCleared(Graphics g) {
		if (this.keyIndex != -1) {
			g.selectKey(-1);
		}
		g.selectValue(-1);
	}
}
