// Stand-in for the skeletal-animation runtime (outside code, Spine's Attachment): a named part of a skin.
package com.fennorix.platform.skin;

public abstract class MeshBase {

	private final String name;

	public MeshBase(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
