package com.fennorix.platform.skin;

import com.fennorix.platform.anim.AffineTransform;
import com.fennorix.platform.anim.RenderContext;
import com.fennorix.platform.anim.SkinData;

/**
 * 皮肤对象
 */
public class SkinnedMesh extends MeshBase {
	int[] boneGroups;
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
		int off = vertCount + out;

		SkinData skinData = ctx.getSkinData();
		float[] aff = this.vertexCoords;

		com.badlogic.gdx.utils.f extraTransform = ctx.getVertexOffsets();
		int[] groups = this.boneGroups;

		if (groups == null) {
			if (extraTransform.b > 0) {
				aff = extraTransform.a;
			}

			AffineTransform affineTransform = ctx.getTransform();

			float m02 = affineTransform.getM02();
			float m12 = affineTransform.getM12();
			float m00 = affineTransform.getM00();
			float m01 = affineTransform.getM01();
			float m11 = affineTransform.getM11();

			float m10 = affineTransform.getM10();

			float u;
			float v;
			for (; out < off; out += 2) {
				u = aff[index];
				v = aff[(index + 1)];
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
			AffineTransform affineTransform;

			int x;
			if (extraTransform.b == 0) {
				x = weightCount * 3;
				for (; out < off; out += 2) {
					i = groups[(g++)];
					int e = g + i;
					float u = 0.0F;
					float v = 0.0F;
					for (; g < e; x += 3) {
						affineTransform = (AffineTransform) bones[(groups[g])];
						float xLoc = aff[x];
						float yLoc = aff[(x + 1)];
						float weight = aff[(x + 2)];
						u += (affineTransform.getM00() * xLoc + affineTransform.getM01() * yLoc + affineTransform.getM02()) * weight;
						v += (affineTransform.getM10() * xLoc + affineTransform.getM11() * yLoc + affineTransform.getM12()) * weight;

						g++;
					}

					dest[out] = u;
					dest[(out + 1)] = v;
				}
			} else {
				float[] data = extraTransform.a;
				x = weightCount * 3;

				int y = weightCount << 1;
				while (out < off) {
					i = groups[(g++)];
					int e = g + i;
					float u = 0.0F;
					float v = 0.0F;

					while (g < e) {
						affineTransform = (AffineTransform) bones[(groups[g])];
						float xLoc = aff[x] + data[y];
						float yLoc = aff[(x + 1)] + data[(y + 1)];
						float weight = aff[(x + 2)];
						u += (affineTransform.getM00() * xLoc + affineTransform.getM01() * yLoc + affineTransform.getM02()) * weight;
						v += (affineTransform.getM10() * xLoc + affineTransform.getM11() * yLoc + affineTransform.getM12()) * weight;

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
