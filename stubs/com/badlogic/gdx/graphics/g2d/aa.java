// Stand-in for libGDX (outside code): graphics.g2d.TextureRegion.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.s;

public class aa {

	private final s texture;

	public aa(s texture) {
		this.texture = texture;
	}

	/** getTexture */
	public s c() {
		return texture;
	}
}
