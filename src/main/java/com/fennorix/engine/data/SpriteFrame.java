/*
 * Describes one animation frame: the image parts to draw, optional src, dst, hit, atk and body
 * boxes plus an offset block, a frame time and a scale. An optional extended block adds hit
 * values, a sound index, blend and tag ids and four byte lists to pick from at random. load reads
 * all of these in a fixed order from the sprite stream, so the file layout and the read order must
 * match. The acquire methods return a copy moved to a position, held in a static scratch object,
 * and setMedia keeps the sound array in a static that all frames share.
 */
package com.fennorix.engine.data;

import com.fennorix.core.media.AudioClip;
import com.fennorix.core.graphics.Graphics;
import com.fennorix.engine.image.ImageFrame;
import com.fennorix.base.geom.shape.Rect;

import java.io.DataInputStream;
import java.io.IOException;

public final class SpriteFrame
		extends ArchiveHolder {
	private short width;

	private short height;
	private Rect srcRect;
	private Rect dstRect;
	private Rect hitRect;
	private StatBlock offset;
	private Rect atkRect;
	private Rect bodyRect;
	private byte hasExtended;
	private byte extendedKind;
	private short hitLeft;
	private short hitTop;
	private short hitRight;
	private short hitBottom;
	private byte hitType;
	private short hitDamage;
	private short hitStun;
	private short mediaIndex;
	private byte mirrorX;
	private byte mirrorY;
	private byte rotation;
	private byte alpha;
	private int blendId;
	private int tagId;
	private byte layer;
	private byte[] variantA;
	private byte[] variantB;
	private byte[] variantC;
	private byte[] variantD;
	private short originX;
	private short frameTime;
	private float scaleX;
	private float scaleY;
	private ImageFrame[] parts;
	private FrameSequence sequence;
	private static AudioClip[] activeMedia;
	/**
	 * Each acquire method has its own scratch object that every call overwrites, so a caller must
	 * copy a result it needs past the next call of that method.
	 */
	private static Rect scratchA = new Rect();
	private static Rect scratchB = new Rect();
	private static Rect scratchC = new Rect();
	private static Rect scratchD = new Rect();
	private static Rect scratchE = new Rect();
	private static StatBlock scratchOffset = new StatBlock();

	/**
	 * These defaults remain for frames without an extended block (no sound, no blend, no tag);
	 * load always overwrites the scale.
	 */
	protected SpriteFrame(FrameSequence frames) {
		this.mediaIndex = -1;

		this.blendId = -1;
		this.tagId = -1;
		this.originX = 0;
		this.scaleX = 1.0F;
		this.scaleY = 1.0F;

		this.sequence = frames;
	}

	/**
	 * Reads a short count and then that many bytes; a count of 0 gives an empty array.
	 */
	private static byte[] readBytes(DataInputStream fin) throws IOException {
		int n = fin.readShort();
		byte[] a = new byte[n];

		for (int i = 0; i < n; i++)
			a[i] = fin.readByte();
		return a;
	}

	public final short getWidth() {
		return this.width;
	}

	public final short getHeight() {
		return this.height;
	}

	/**
	 * The cast truncates toward zero: width 33 at scale 1.5 gives 49.
	 */
	public final short getScaledWidth() {
		return (short) (int) (this.width * this.scaleX);
	}

	/**
	 * Copies the box first so the stored one, which may be the shared Rect.EMPTY, is never
	 * changed, then moves the copy by (x, y).
	 */
	public final Rect acquireDstRect(short x, short y, short flip) {
		this.dstRect.copyTo(scratchA);
		Rect result = scratchA;
		// flip 3 mirrors the box horizontally around the origin
		if (flip == 3)
			result.x -= result.x + result.getRight();
		result.translate(x, y);
		return result;
	}

	/**
	 * Each optional box is preceded by a boolean that is true when the box is absent. An absent
	 * box becomes Rect.EMPTY (or StatBlock.EMPTY); otherwise the shorts x, y, width and height
	 * follow.
	 */
	protected final SpriteFrame load(DataInputStream fin, SpriteArchive archive) throws IOException {
		setArchive(archive);

		if (!fin.readBoolean()) {
			this.srcRect = new Rect();
			this.srcRect.x = fin.readShort();
			this.srcRect.y = fin.readShort();
			this.srcRect.width = fin.readShort();
			this.srcRect.height = fin.readShort();
		} else {
			this.srcRect = Rect.EMPTY;
		}
		if (!fin.readBoolean()) {
			this.dstRect = new Rect();
			this.dstRect.x = fin.readShort();
			this.dstRect.y = fin.readShort();
			this.dstRect.width = fin.readShort();
			this.dstRect.height = fin.readShort();
		} else {
			this.dstRect = Rect.EMPTY;
		}
		if (!fin.readBoolean()) {
			this.offset = new StatBlock();
			this.offset.load(fin);
		} else {
			this.offset = StatBlock.EMPTY;
		}

		if (!fin.readBoolean()) {
			this.hitRect = new Rect();
			this.hitRect.x = fin.readShort();
			this.hitRect.y = fin.readShort();
			this.hitRect.width = fin.readShort();
			this.hitRect.height = fin.readShort();
		} else {
			this.hitRect = Rect.EMPTY;
		}
		if (!fin.readBoolean()) {
			this.atkRect = new Rect();
			this.atkRect.x = fin.readShort();
			this.atkRect.y = fin.readShort();
			this.atkRect.width = fin.readShort();
			this.atkRect.height = fin.readShort();
		} else {
			this.atkRect = Rect.EMPTY;
		}
		if (!fin.readBoolean()) {
			this.bodyRect = new Rect();
			this.bodyRect.x = fin.readShort();
			this.bodyRect.y = fin.readShort();
			this.bodyRect.width = fin.readShort();
			this.bodyRect.height = fin.readShort();
		} else {
			this.bodyRect = Rect.EMPTY;
		}

		this.originX = fin.readShort();
		this.frameTime = fin.readShort();

		// Scale is stored as a percentage, so 150 becomes 1.5.
		this.scaleX = (fin.readShort() / 100.0F);
		this.scaleY = (fin.readShort() / 100.0F);

		// A nonzero byte means the extended block follows; when it is zero, the block's fields
		// keep their constructor defaults.
		this.hasExtended = fin.readByte();

		if (this.hasExtended != 0) {
			this.extendedKind = fin.readByte();
			this.variantA = readBytes(fin);
			this.variantB = readBytes(fin);
			this.variantC = readBytes(fin);
			this.variantD = readBytes(fin);

			this.hitLeft = fin.readShort();
			this.hitTop = fin.readShort();
			this.hitRight = fin.readShort();
			this.hitBottom = fin.readShort();
			this.hitType = fin.readByte();

			this.hitDamage = fin.readShort();
			this.hitStun = fin.readShort();

			// stored one higher; 0 in the file means no media
			this.mediaIndex = (short) (fin.readShort() - 1);
			this.mirrorX = fin.readByte();
			this.mirrorY = fin.readByte();
			this.rotation = fin.readByte();
			this.alpha = fin.readByte();

			this.blendId = fin.readInt();
			this.tagId = fin.readInt();

			this.layer = fin.readByte();
		}

		// Width, height and the part list come after the extended block in every frame.
		this.width = fin.readShort();
		this.height = fin.readShort();

		int n = fin.readShort();
		this.parts = new ImageFrame[n];

		for (int i = 0; i < n; i++) {
			this.parts[i] = ImageFrame.read(fin);
		}

		return this;
	}

	/**
	 * Applies the frame's blend mode around the parts and restores mode -1 afterwards; frames
	 * without an extended block keep blendId -1 and never change the blend mode.
	 */
	public final void draw(Graphics g, int x, int y, boolean clipped, float dw, float dh) {
		if ((this.hasExtended != 0) && (this.blendId != -1)) {
			g.setBlendMode(this.blendId);
		}
		drawParts(g, x, y, clipped, dw, dh);
		if (this.blendId != -1)
			g.setBlendMode(-1);
	}

	/**
	 * Stores the array in the static shared by every frame, then starts the clip at this frame's
	 * media index if the index is set and that clip is loaded.
	 */
	public final void setMedia(AudioClip[] media) {
		activeMedia = media;
		AudioClip ac = this.mediaIndex < 0 ? null : activeMedia[this.mediaIndex];
		if (ac != null)
			ac.start();
	}

	public final ImageFrame[] getParts() {
		return this.parts;
	}

	public final Rect acquireSrcRect(short x, short y, short flip) {
		this.srcRect.copyTo(scratchB);
		Rect result = scratchB;
		// Mirrors as in acquireDstRect: x becomes minus the getRight() value read before the
		// change, so x 2 with getRight 7 gives -7.
		if (flip == 3)
			result.x -= result.x + result.getRight();
		result.translate(x, y);
		return result;
	}

	/**
	 * The final scale is the stored scale times the override, so dw 2 with scaleX 1.5 draws at 3;
	 * passing 1 keeps the stored scale.
	 */
	public final void drawParts(Graphics g, int x, int y, boolean clipped, float dw, float dh) {
		float swidth = this.scaleX;
		float sheight = this.scaleY;
		if ((dw != 1.0F) || (dh != 1.0F)) {
			swidth *= dw;
			sheight *= dh;
		}

		for (int i = 0; i < this.parts.length; i++)
			this.parts[i].draw(g, x, y, clipped, swidth, sheight);
	}

	/**
	 * Returns a random entry of the first byte list; only frames with an extended block have these
	 * lists, and an empty list has no entry to return.
	 */
	public final byte pickVariantA() {
		int i = (int) (Math.random() * this.variantA.length);

		return this.variantA[i];
	}

	public final Rect acquireHitRect(short x, short y, short flip) {
		this.hitRect.copyTo(scratchE);
		Rect result = scratchE;
		if (flip == 3)
			result.x -= result.x + result.getRight();
		result.translate(x, y);
		return result;
	}

	/**
	 * Applies the same copy, mirror and move as the box methods to the offset block.
	 */
	public final StatBlock acquireOffset(short x, short y, short flip) {
		this.offset.copyTo(scratchOffset);
		StatBlock result = scratchOffset;
		if (flip == 3)
			result.x -= result.x + result.getRight();
		result.translate(x, y);
		return result;
	}

	public final byte pickVariantB() {
		int i = (int) (Math.random() * this.variantB.length);

		return this.variantB[i];
	}

	public final Rect acquireAtkRect(short x, short y, short flip) {
		this.atkRect.copyTo(scratchC);
		Rect result = scratchC;
		if (flip == 3)
			result.x -= result.x + result.getRight();
		result.translate(x, y);
		return result;
	}

	public final byte pickVariantC() {
		int i = (int) (Math.random() * this.variantC.length);

		return this.variantC[i];
	}

	public final Rect acquireBodyRect(short x, short y, short flip) {
		this.bodyRect.copyTo(scratchD);
		Rect result = scratchD;
		if (flip == 3)
			result.x -= result.x + result.getRight();
		result.translate(x, y);
		return result;
	}

	public final byte pickVariantD() {
		int i = (int) (Math.random() * this.variantD.length);

		return this.variantD[i];
	}

	public final short getHitLeft() {
		return this.hitLeft;
	}

	public final short getHitTop() {
		return this.hitTop;
	}

	public final short getHitRight() {
		return this.hitRight;
	}

	public final short getHitBottom() {
		return this.hitBottom;
	}

	public final byte getHitType() {
		return this.hitType;
	}

	public final short getHitDamage() {
		return this.hitDamage;
	}

	public final short getHitStun() {
		return this.hitStun;
	}

	/**
	 * Returns -1 when the frame has no sound.
	 */
	public final short getMediaIndex() {
		return this.mediaIndex;
	}

	public final byte getHasExtended() {
		return this.hasExtended;
	}

	public final boolean isExtended() {
		return this.hasExtended != 0;
	}

	/**
	 * Drops the references to boxes, parts and lists without calling anything on the parts; scalar
	 * fields stay readable.
	 */
	@Override
	public final void freeResources() {
		this.sequence = null;
		this.srcRect = null;
		this.dstRect = null;
		this.parts = null;
		this.atkRect = null;
		this.bodyRect = null;
		this.hitRect = null;
		this.offset = null;
		this.variantA = null;
		this.variantB = null;
		this.variantC = null;
		this.variantD = null;
	}

	public final byte getExtendedKind() {
		return this.extendedKind;
	}

	public final byte getMirrorX() {
		return this.mirrorX;
	}

	public final byte getMirrorY() {
		return this.mirrorY;
	}

	public final byte getRotation() {
		return this.rotation;
	}

	public final byte getAlpha() {
		return this.alpha;
	}

	public final int getBlendId() {
		return this.blendId;
	}

	public final int getTagId() {
		return this.tagId;
	}

	public final byte getLayer() {
		return this.layer;
	}

	public final short getOriginX() {
		return this.originX;
	}

	public final short getFrameTime() {
		return this.frameTime;
	}
}
