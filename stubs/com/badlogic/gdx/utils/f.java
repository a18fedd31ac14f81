// Stand-in for libGDX (outside code): utils.FloatArray.
package com.badlogic.gdx.utils;

public class f {

	/** items */
	public float[] a;

	/** size */
	public int b;

	public f() {
		a = new float[16];
	}

	public void add(float value) {
		if (b == a.length) {
			a = java.util.Arrays.copyOf(a, Math.max(8, b * 2));
		}
		a[b++] = value;
	}
}
