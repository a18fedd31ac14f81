package com.fennorix.engine.image;

import com.fennorix.core.graphics.Graphics;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One part of a sprite frame: a module of an image set placed at an offset.
 * Read as short imageId, short moduleId, short x, short y, byte transform.
 */
public final class ImageFrame {
	// image sets of the archive being drawn, set before its parts draw
	private static ImageSet[] images;

	private short imageId;
	private short moduleId;
	private short x;
	private short y;
	private byte transform;

	public static ImageFrame read(DataInputStream in) throws IOException {
		ImageFrame part = new ImageFrame();
		part.imageId = in.readShort();
		part.moduleId = in.readShort();
		part.x = in.readShort();
		part.y = in.readShort();
		part.transform = in.readByte();
		return part;
	}

	public static void setImages(ImageSet[] sets) {
		images = sets;
	}

	public final short getImageIndex() {
		return imageId;
	}

	public final short getImageId() {
		return imageId;
	}

	public final void setImageId(short imageId) {
		this.imageId = imageId;
	}

	public final short getModuleId() {
		return moduleId;
	}

	public final void setModuleId(short moduleId) {
		this.moduleId = moduleId;
	}

	/**
	 * Draws the part relative to (originX, originY); mirrored parts are placed on the other side of the origin.
	 */
	public final void draw(Graphics g, int originX, int originY, boolean mirrored, float scaleX, float scaleY) {
		ImageSet set = images != null && imageId >= 0 && imageId < images.length ? images[imageId] : null;
		if (set == null || moduleId < 0 || moduleId >= set.getModuleCount()) {
			return;
		}
		int left;
		int trans = transform;
		if (mirrored) {
			left = originX - (int) ((x + set.getModuleWidth(moduleId)) * scaleX);
			// the mirror bit of the sprite transforms
			trans ^= 2;
		} else {
			left = originX + (int) (x * scaleX);
		}
		set.draw(g, moduleId, left, originY + (int) (y * scaleY), trans, scaleX, scaleY, (short) 0, (short) 0,
				(short) 0, (byte) -1);
	}
}
