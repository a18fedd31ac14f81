// Stand-in for the skeletal-animation runtime (outside code, Spine's Bone): a bone with a local transform and the
// world matrix [m00 m01 m02; m10 m11 m12] computed from it and its parent's.
package com.fennorix.platform.anim;

public class AffineTransform {

	private final AffineTransform parent;
	public float x, y, rotation, scaleX = 1, scaleY = 1;
	private float m00 = 1, m01, m02, m10, m11 = 1, m12;

	public AffineTransform(AffineTransform parent) {
		this.parent = parent;
	}

	/** Computes the world matrix; the parent's must be up to date. */
	public void updateWorldTransform() {
		double r = Math.toRadians(rotation);
		float cos = (float) Math.cos(r), sin = (float) Math.sin(r);
		float la = cos * scaleX, lb = -sin * scaleY, lc = sin * scaleX, ld = cos * scaleY;
		if (parent == null) {
			m00 = la; m01 = lb; m02 = x;
			m10 = lc; m11 = ld; m12 = y;
			return;
		}
		m00 = parent.m00 * la + parent.m01 * lc;
		m01 = parent.m00 * lb + parent.m01 * ld;
		m02 = parent.m00 * x + parent.m01 * y + parent.m02;
		m10 = parent.m10 * la + parent.m11 * lc;
		m11 = parent.m10 * lb + parent.m11 * ld;
		m12 = parent.m10 * x + parent.m11 * y + parent.m12;
	}

	public AffineTransform getParent() { return parent; }

	public float getM00() { return m00; }
	public float getM01() { return m01; }
	public float getM02() { return m02; }
	public float getM10() { return m10; }
	public float getM11() { return m11; }
	public float getM12() { return m12; }
}
