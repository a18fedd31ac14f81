/*
 * Holds one animation, an ordered array of frames read from a sprite stream, along with its total
 * length in update ticks. SpriteSource creates it and calls load, which builds each SpriteFrame in
 * stream order. freeResources releases the frames and drops the array.
 */
package com.fennorix.engine.data;

import java.io.DataInputStream;
import java.io.IOException;

public final class FrameSequence
		extends ArchiveHolder {
	private SpriteFrame[] frames;
	private int frameLength;
	private SpriteSource owner;

	protected FrameSequence(SpriteSource owner) {
		this.owner = owner;
	}

	protected final FrameSequence load(DataInputStream in, SpriteArchive archive) throws IOException {
		this.setArchive(archive);
		this.frameLength = 0;

		int n = in.readShort();
		this.frames = new SpriteFrame[n];

		for (int i = 0; i < n; i++) {
			SpriteFrame frame = new SpriteFrame(this);

			this.frames[i] = frame.load(in, archive);

			// SpritePlayer holds each frame for frameTime + 1 updates, so frame times 0 and 2 give
			// a length of 4.
			this.frameLength += frame.getFrameTime() + 1;
		}

		return this;
	}

	public final SpriteFrame[] getFrames() {
		return this.frames;
	}

	public final int getFrameLength() {
		return this.frameLength;
	}

	/**
	 * After this call getFrames returns null.
	 */
	@Override
	public final void freeResources() {
		for (int i = 0; i < this.frames.length; i++) {
			this.frames[i].freeResources();
		}

		this.frames = null;
		this.owner = null;
	}
}
