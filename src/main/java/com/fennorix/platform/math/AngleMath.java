package com.fennorix.platform.math;

/**
 * Provides angle related calculation functions.
 * 
 */
public final class AngleMath {
	public static float cosDeg(float degrees) {
		// 0.017453292 is pi/180, so 90 degrees gives about 1.5708 radians.
		float radians = 0.017453292F * degrees;
		return (float) Math.cos(radians);
	}

	/**
	 * Returns the angle in radians.
	 */
	public static float atan2(float y, float x) {
		float radians = (float) Math.atan2(y, x);
		return radians;
	}

	public static float sinDeg(float degrees) {
		float radians = 0.017453292F * degrees;
		return (float) Math.sin(radians);
	}
}
