package com.fennorix.platform.skin;

import com.fennorix.platform.anim.SkinData;

/**
 * Mesh that holds a reference to skin data.
 */
public final class MeshHolder extends MeshBase {
	private SkinData mesh;

	public final SkinData getMesh() {
		return this.mesh;
	}

	protected MeshHolder() {
		// Only code in this package can construct it, and always with a null name.
		super(null);
	}
}
