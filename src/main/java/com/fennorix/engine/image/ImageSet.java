package com.fennorix.engine.image;

import com.fennorix.base.control.Stoppable;
import com.fennorix.base.media.Texture;
import com.fennorix.core.graphics.Graphics;
import com.fennorix.platform.io.AppPaths;
import com.fennorix.platform.resource.TextureHandle;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * One sheet image cut into modules (rectangles).
 * File <dir><id>.m: short moduleCount, moduleCount x (short x, short y, short width, short height);
 * the sheet itself is the image <dir><id>.png next to it.
 */
public final class ImageSet implements Stoppable {
	private short[] modules;
	private Texture texture;

	public static ImageSet load(String dir, String file) {
		ImageSet set = new ImageSet();
		try {
			InputStream in = AppPaths.openResource(dir + file);
			DataInputStream dis = new DataInputStream(in);
			// The count is a signed short. A negative count throws, is caught, and leaves zero
			// modules.
			int count = dis.readShort();
			// Four shorts per module (x, y, width, height), so module m starts at m * 4.
			set.modules = new short[count * 4];
			for (int i = 0; i < set.modules.length; i++) {
				set.modules[i] = dis.readShort();
			}
			dis.close();
		} catch (Exception e) {
			System.out.println(dir + file + " load failed!");
			// After a failure the texture is still loaded, and draw returns without drawing
			// anything.
			set.modules = new short[0];
		}
		// "a/hero.m" gives "a/hero.png"; a name without ".m" has ".png" appended.
		String image = file.endsWith(".m") ? file.substring(0, file.length() - 2) + ".png" : file + ".png";
		set.texture = TextureHandle.acquire(dir + image);
		return set;
	}

	public final int getModuleCount() {
		// Shifting right by 2 divides by the four shorts per module.
		return modules.length >> 2;
	}

	public final short getModuleWidth(int module) {
		return modules[(module << 2) + 2];
	}

	public final short getModuleHeight(int module) {
		return modules[(module << 2) + 3];
	}

	/**
	 * Draws a module with its top left corner at (x, y).
	 *
	 * @param transform  sprite transform (0 none, 2 mirrored, 3 turned 180 degrees ...)
	 * @param clipWidth  0 draws the whole width, otherwise only that many pixels of it
	 * @param clipHeight 0 draws the whole height, otherwise only that many pixels of it
	 * @param angle      rotation in degrees
	 * @param alpha      -1 keeps the current alpha
	 */
	public final void draw(Graphics g, int module, int x, int y, int transform, float scaleX, float scaleY,
			short clipWidth, short clipHeight, short angle, byte alpha) {
		if (module < 0 || module >= getModuleCount()) {
			return;
		}
		int i = module << 2;
		// A clip keeps the left part. For width 32, clipWidth 10 draws 10 pixels, while clipWidth
		// 0 or 40 draws all 32.
		int width = clipWidth > 0 && clipWidth < modules[i + 2] ? clipWidth : modules[i + 2];
		int height = clipHeight > 0 && clipHeight < modules[i + 3] ? clipHeight : modules[i + 3];
		// The byte -1 and 255 are the same value, so a fully opaque 255 cannot be requested; it
		// keeps the current alpha.
		if (alpha != -1) {
			g.save();
			// Masks the signed byte to 0..255: (byte) -128 becomes 128. save/restore keeps this
			// alpha from leaking into later draws.
			g.setAlpha(alpha & 0xFF);
		}
		g.drawRegion(texture, modules[i], modules[i + 1], width, height, transform, x, y, scaleX, scaleY, angle);
		if (alpha != -1) {
			g.restore();
		}
	}

	@Override
	public final void freeResources() {
		if (texture != null) {
			texture.freeResources();
			texture = null;
		}
		modules = null;
	}
}
