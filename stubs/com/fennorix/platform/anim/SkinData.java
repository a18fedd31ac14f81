// Stand-in for the skeletal-animation runtime (outside code, Spine's Skeleton): the bones, parents first.
package com.fennorix.platform.anim;

import com.badlogic.gdx.utils.Array;

public class SkinData {

	private final Array<AffineTransform> bones = new Array<AffineTransform>();

	private SkinData model;

	public SkinData() {
	}

	/** A skeleton with the bones of model (same parents); init() puts it in the model's pose. */
	public SkinData(SkinData model) {
		this.model = model;
		for (AffineTransform bone : model.bones) {
			AffineTransform parent = bone.getParent();
			int p = -1;
			for (int i = 0; parent != null && i < model.bones.b; i++) {
				if (model.bones.get(i) == parent) p = i;
			}
			bones.add(new AffineTransform(p < 0 ? null : bones.get(p)));
		}
	}

	/** Back to the setup pose: the local transforms of the model's bones. */
	public void init() {
		for (int i = 0; i < bones.b; i++) {
			AffineTransform bone = bones.get(i), setup = model.bones.get(i);
			bone.x = setup.x;
			bone.y = setup.y;
			bone.rotation = setup.rotation;
			bone.scaleX = setup.scaleX;
			bone.scaleY = setup.scaleY;
		}
		updateWorldTransform();
	}

	public void release() {
		bones.b = 0;
		model = null;
	}

	public Array<AffineTransform> getBones() {
		return bones;
	}

	public void updateWorldTransform() {
		for (AffineTransform bone : bones) {
			bone.updateWorldTransform();
		}
	}
}
