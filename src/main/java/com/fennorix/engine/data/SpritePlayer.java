/*
 * Plays one sprite source for one object: indices[0] is the current frame and indices[1] counts
 * the updates spent on it. update and step move frame sequences forward through advance, which
 * also starts frame sounds and calls the listener; type-1 sources instead advance an AnimationSet
 * by the source speed. The draw methods point ImageFrame at this player's images before drawing
 * the current frame. The image and sound arrays are the archive's own, so slots it loads or frees
 * later show through here.
 */
package com.fennorix.engine.data;

import com.fennorix.base.control.Stoppable;
import com.fennorix.core.media.AudioClip;
import com.fennorix.core.graphics.Graphics;
import com.fennorix.engine.image.ImageFrame;
import com.fennorix.engine.image.ImageSet;
import com.fennorix.platform.animation.AnimationSet;
import com.fennorix.platform.anim.SkinData;

public class SpritePlayer
		implements Stoppable {
	private short[] indices = new short[2];
	private ImageSet[] images;
	private AudioClip[] sounds;
	/**
	 * Set when the last call ran past the end; the next advance then restarts at frame 0.
	 */
	private boolean looped;
	private boolean lastFrame;
	private AnimationSet media;
	private SkinData drawer;
	private float elapsed;
	private float speed;

	public SpritePlayer(SpriteArchive sp) {
		this.images = sp.getImages();
		this.sounds = sp.getMedia();
	}

	/*
	 * Returns -1 without a sequence, 4 when paused, 3 while the current frame
	 * is held, 2 when the end has been reached and 1 after moving on.
	 */
	private int advance(FrameSequence sequence, FrameListener listener, boolean paused) {
		if (sequence == null) {
			return -1;
		}
		// A sequence that ran out on the previous call restarts here, so after a result of 2 the
		// last frame stays current until the next call.
		if (this.looped) {
			this.indices[0] = 0;
		}
		// Both flags describe only the latest call, so they are cleared before being worked out
		// again.
		this.looped = false;
		this.lastFrame = false;

		SpriteFrame[] frames = sequence.getFrames();
		SpriteFrame currentFrame = frames[this.indices[0]];

		// The sound start and the listener run on every call while an extended frame is current,
		// including held and paused calls.
		if (currentFrame.isExtended()) {
			currentFrame.setMedia(this.sounds);

			if (listener != null) {
				listener.onFrame(currentFrame, paused);
			}
		}

		if (paused) {
			return 4;
		}

		// A frame is held while the counter is below frameTime, so frameTime 2 keeps it for three
		// calls: 3, 3, then it moves on.
		if (this.indices[1] < currentFrame.getFrameTime()) {
			this.indices[1] = (short) (this.indices[1] + 1);

			return 3;
		}

		this.indices[1] = 0;
		this.indices[0] = (short) (this.indices[0] + (short) 1);

		if ((this.indices[0] == frames.length - 1) || (frames.length == 1)) {
			this.lastFrame = true;
		}

		// Stepping past the end moves back to the last frame and reports 2; with three frames of
		// time 0, calls return 1, 1 (setting lastFrame), then 2.
		if (this.indices[0] >= frames.length) {
			this.indices[0] = (short) (this.indices[0] - 1);
			this.looped = true;

			return 2;
		}
		return 1;
	}

	public final SpriteFrame seekLast(FrameSequence sequence) {
		SpriteFrame[] frames = sequence.getFrames();

		this.indices[0] = (short) (frames.length - 1);

		return frames[this.indices[0]];
	}

	public final void drawSequence(Graphics g, FrameSequence sequence, int x, int y, boolean clipped, float overrideW,
			float overrideH) {
		ImageFrame.setImages(this.images);
		sequence.getFrames()[this.indices[0]].drawParts(g, x, y, clipped, overrideW, overrideH);
	}

	public final void drawSource(Graphics g, SpriteSource src, int frame, int x, int y, boolean clipped, float dw,
			float dh) {
		switch (src.getType()) {
		case 0:
			drawSequence(g, src.getSequences()[frame], x, y, clipped, dw, dh);

			break;
		case 1:
			src.getMedia().draw(g, this.drawer, x, y, clipped);
		}
	}

	public final void drawFrame(Graphics g, SpriteFrame frame, int x, int y, boolean clipped, float dw, float dh) {
		ImageFrame.setImages(this.images);
		frame.draw(g, x, y, clipped, dw, dh);
	}

	/**
	 * Type 0 ignores out-of-range frame numbers and passes clipped to advance as the pause flag.
	 * Type 1 adds the source speed to the running time and updates the animation with the skin
	 * made by setMedia, which stays null until that method is called.
	 */
	public final void update(SpriteSource src, int frame, FrameListener listener, boolean clipped) {
		switch (src.getType()) {
		case 0:
			if ((frame < 0) || (frame >= src.getSequences().length)) {
				break;
			}
			advance(src.getSequences()[frame], listener, clipped);

			break;
		case 1:
			AnimationSet m = src.getMedia();

			this.speed = src.getSpeed();
			this.elapsed += this.speed;
			m.update(this.drawer, frame, this.elapsed);
		}
	}

	/**
	 * Rebuilds the skin only when a different AnimationSet is given, releasing the previous skin
	 * first.
	 */
	public final void setMedia(AnimationSet media) {
		if (this.media != media) {
			if (this.drawer != null) {
				this.drawer.release();
			}
			this.drawer = new SkinData(media.getModel());
			this.drawer.init();

			this.media = media;
		}
	}

	public final short[] getIndices() {
		return this.indices;
	}

	public final int step(FrameSequence sequence) {
		return advance(sequence, null, false);
	}

	public final void reset() {
		this.indices[0] = 0;
		this.indices[1] = 0;
		this.looped = false;
		this.lastFrame = false;
	}

	public final void drawSequenceFrame(Graphics g, FrameSequence sequence, int x, int y, boolean clipped, float dw,
			float dh) {
		ImageFrame.setImages(this.images);
		sequence.getFrames()[this.indices[0]].draw(g, x, y, clipped, dw, dh);
	}

	public final SpriteFrame currentFrame(FrameSequence sequence) {
		return sequence.getFrames()[this.indices[0]];
	}

	public final boolean isLastFrame() {
		return this.lastFrame;
	}

	public final boolean isLooped() {
		return this.looped;
	}

	@Override
	public void freeResources() {
		this.indices = null;
		this.images = null;
		this.sounds = null;
		if (this.drawer != null) {
			this.drawer.release();
			this.drawer = null;
		}
	}

}
