// Stand-in for libGDX (outside code): graphics.Texture.TextureFilter.
package com.badlogic.gdx.graphics;

public enum u {
	Nearest, Linear
}
