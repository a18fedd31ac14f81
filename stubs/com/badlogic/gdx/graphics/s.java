// Stand-in for libGDX (outside code): graphics.Texture. Keeps state only (size, filters, disposed).
package com.badlogic.gdx.graphics;

public class s {

	public final y data;
	public u minFilter = u.Nearest, magFilter = u.Nearest;
	public boolean disposed;

	public s(y data) {
		this.data = data;
	}

	/** getWidth */
	public int a() {
		return data.getWidth();
	}

	/** getHeight */
	public int c() {
		return data.getHeight();
	}

	/** setFilter */
	public void b(u min, u mag) {
		minFilter = min;
		magFilter = mag;
	}

	/** dispose */
	public void b() {
		disposed = true;
	}
}
