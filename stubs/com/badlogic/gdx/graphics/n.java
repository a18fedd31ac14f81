// Stand-in for libGDX (outside code): graphics.Pixmap, a decoded image. Keeps the image size only.
package com.badlogic.gdx.graphics;

import android.graphics.BitmapFactory;

public class n {

	private final int width, height;

	/** Decodes length bytes of an encoded image (PNG, JPEG). */
	public n(byte[] data, int length) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, length, options);
		if (options.outWidth <= 0) {
			throw new IllegalArgumentException("Couldn't load image");
		}
		width = options.outWidth;
		height = options.outHeight;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
