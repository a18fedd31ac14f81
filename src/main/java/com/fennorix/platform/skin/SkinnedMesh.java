/*
 * Holds a mesh's vertex data, and skinVertices turns it into transformed positions written in
 * pairs into a destination array. Without bone groups, each vertex is one x,y pair moved by the
 * context's single transform. With bone groups, each vertex blends several bone transforms by
 * weight, optionally adding per-weight offsets from the context.
 */
package com.fennorix.platform.skin;

import com.fennorix.platform.anim.AffineTransform;
import com.fennorix.platform.anim.RenderContext;
import com.fennorix.platform.anim.SkinData;

/**
 * 皮肤对象
 */
public class SkinnedMesh extends MeshBase {
	/**
	 * For each vertex, a bone count followed by that many indices into the skin data's bone list;
	 * null means unweighted.
	 */
	int[] boneGroups;
	/**
	 * Unweighted meshes store x,y per vertex; weighted meshes store x, y and weight for each bone
	 * influence.
	 */
	float[] vertexCoords;
	int offset;

	/**
	 * Creates a mesh with the given name.
	 * 
	 * @param name name.
	 */
	public SkinnedMesh(String name) {
		super(name);
	}

	/**
	 * Computes the transformed vertex positions into dest, starting at out.
	 */
	public final void skinVertices(RenderContext ctx, int index, int vertCount, float[] dest, int out) {
		// vertCount counts floats, not vertices, so off is the exclusive end in dest, and each
		// step writes two floats.
		int off = vertCount + out;

		SkinData skinData = ctx.getSkinData();
		float[] vertices = this.vertexCoords;

		com.badlogic.gdx.utils.f vertexOffsets = ctx.getVertexOffsets();
		int[] groups = this.boneGroups;

		if (groups == null) {
			// A non-empty offset list replaces the stored coordinates entirely in this branch.
			if (vertexOffsets.b > 0) {
				vertices = vertexOffsets.a;
			}

			AffineTransform bone = ctx.getTransform();

			float m02 = bone.getM02();
			float m12 = bone.getM12();
			float m00 = bone.getM00();
			float m01 = bone.getM01();
			float m11 = bone.getM11();

			float m10 = bone.getM10();

			float u;
			float v;
			for (; out < off; out += 2) {
				u = vertices[index];
				v = vertices[(index + 1)];
				dest[out] = (u * m00 + v * m01 + m02);
				dest[(out + 1)] = (u * m10 + v * m11 + m12);
				index += 2;
			}
		} else {
			int g = 0;
			int i = 0;
			int weightCount = 0;

			// skip the bone groups of the vertices before the start index
			while (i < index) {
				int boneCount = groups[g];
				g += (boneCount + 1);

				i += 2;
				weightCount += boneCount;
			}

			Object[] bones = skinData.getBones().a;
			AffineTransform bone;

			int x;
			if (vertexOffsets.b == 0) {
				x = weightCount * 3;
				for (; out < off; out += 2) {
					i = groups[(g++)];
					int e = g + i;
					float u = 0.0F;
					float v = 0.0F;
					for (; g < e; x += 3) {
						bone = (AffineTransform) bones[(groups[g])];
						float xLoc = vertices[x];
						float yLoc = vertices[(x + 1)];
						float weight = vertices[(x + 2)];
						u += (bone.getM00() * xLoc + bone.getM01() * yLoc + bone.getM02()) * weight;
						v += (bone.getM10() * xLoc + bone.getM11() * yLoc + bone.getM12()) * weight;

						g++;
					}

					dest[out] = u;
					dest[(out + 1)] = v;
				}
			} else {
				float[] offsets = vertexOffsets.a;
				x = weightCount * 3;

				// Offsets hold two floats per weight, against three in vertices, so each cursor
				// starts at weightCount times its own stride.
				int y = weightCount << 1;
				while (out < off) {
					i = groups[(g++)];
					int e = g + i;
					float u = 0.0F;
					float v = 0.0F;

					while (g < e) {
						bone = (AffineTransform) bones[(groups[g])];
						float xLoc = vertices[x] + offsets[y];
						float yLoc = vertices[(x + 1)] + offsets[(y + 1)];
						float weight = vertices[(x + 2)];
						u += (bone.getM00() * xLoc + bone.getM01() * yLoc + bone.getM02()) * weight;
						v += (bone.getM10() * xLoc + bone.getM11() * yLoc + bone.getM12()) * weight;

						g++;
						x += 3;
						y += 2;
					}

					dest[out] = u;
					dest[(out + 1)] = v;

					out += 2;
				}
			}
		}
	}

	public final void setBoneGroups(int[] boneGroups) {
		this.boneGroups = boneGroups;
	}

	public boolean isSame(SkinnedMesh other) {
		return this == other;
	}

	public final void setOffset(int offset) {
		this.offset = offset;
	}

	public final void setVertexCoords(float[] vertexCoords) {
		this.vertexCoords = vertexCoords;
	}

	public final int[] getBoneGroups() {
		return this.boneGroups;
	}

	public final float[] getVertexCoords() {
		return this.vertexCoords;
	}

	public final int getOffset() {
		return this.offset;
	}
}
