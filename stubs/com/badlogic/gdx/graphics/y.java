// Stand-in for libGDX (outside code): graphics.TextureData, what a texture is made from.
package com.badlogic.gdx.graphics;

public interface y {

	int getWidth();

	int getHeight();
}
