// Stand-in for libGDX (outside code): Audio (h.c). Makes sound and music objects that keep state only.
package com.badlogic.gdx;

public class Audio {

	/** newSound */
	public com.badlogic.gdx.b.c a(com.badlogic.gdx.c.a_2 file) {
		// Nothing is read here, unlike libGDX's newSound, which loads the file and throws if it
		// cannot.
		return new com.badlogic.gdx.b.c(file);
	}

	/** newMusic */
	public com.badlogic.gdx.b.a_2 b(com.badlogic.gdx.c.a_2 file) {
		return new com.badlogic.gdx.b.a_2(file);
	}
}
