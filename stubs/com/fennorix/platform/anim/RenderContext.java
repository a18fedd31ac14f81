// Stand-in for the skeletal-animation runtime (outside code, Spine's Slot): where a mesh is drawn, on one bone
// of a skeleton, with the offsets that deform its vertices.
package com.fennorix.platform.anim;

import com.badlogic.gdx.utils.f;

public class RenderContext {

	private final SkinData skinData;
	private final AffineTransform transform;
	private final f vertexOffsets = new f();

	public RenderContext(SkinData skinData, AffineTransform transform) {
		this.skinData = skinData;
		this.transform = transform;
	}

	public SkinData getSkinData() {
		return skinData;
	}

	public AffineTransform getTransform() {
		return transform;
	}

	public f getVertexOffsets() {
		return vertexOffsets;
	}
}
