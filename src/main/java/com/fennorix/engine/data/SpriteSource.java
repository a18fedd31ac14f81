/*
 * Holds sprite content read from one file: type 0 holds frame sequences read inline, and type 1
 * names an AnimationSet file and a playback speed. load opens the file, reads it for the owning
 * archive and closes the stream even when reading fails. Any other type reads nothing after the
 * type byte, so its length is 0 and its items are null.
 */
package com.fennorix.engine.data;

import com.fennorix.platform.animation.AnimationSet;
import com.fennorix.platform.io.AppPaths;

import java.io.DataInputStream;
import java.io.IOException;

public final class SpriteSource
		extends ArchiveHolder {
	private byte type;
	private FrameSequence[] sequences;
	private AnimationSet media;
	private float speed;

	private SpriteSource read(DataInputStream in, SpriteArchive archive) throws IOException {
		this.setArchive(archive);

		this.type = in.readByte();

		switch (this.type) {
		case 0:
			int n = in.readShort();

			this.sequences = new FrameSequence[n];

			for (int i = 0; i < n; i++) {
				FrameSequence sequence = new FrameSequence(this);

				this.sequences[i] = sequence.load(in, archive);
			}

			break;
		case 1:
			String path = in.readUTF();
			// time the animation advances by on each update
			this.speed = in.readFloat();
			this.media = new AnimationSet(path);
		}
		return this;
	}

	private SpriteSource() {
	}

	public static SpriteSource load(String path, SpriteArchive archive) {
		try {
			DataInputStream in = new DataInputStream(AppPaths.openStream(path));
			SpriteSource src = new SpriteSource();

			try {
				src.read(in, archive);
			} finally {
				in.close();
			}

			return src;
		} catch (IOException e) {
			// passed on unchanged without a throws clause
			throw rethrow(e);
		}
	}

	public final int getLength() {
		int n = 0;

		switch (this.type) {
		case 0:
			n = this.sequences.length;

			break;
		case 1:
			n = this.media.getAnimationCount();
		}

		return n;
	}

	/**
	 * Returns a FrameSequence for type 0 or the AnimationSet entry for type 1, as a plain Object
	 * the caller must cast.
	 */
	public final Object getItem(int index) {
		Object obj = null;

		switch (this.type) {
		case 0:
			obj = this.sequences[index];

			break;
		case 1:
			obj = this.media.getAnimation(index);
		}

		return obj;
	}

	public final FrameSequence[] getSequences() {
		return this.sequences;
	}

	public final AnimationSet getMedia() {
		return this.media;
	}

	public final float getSpeed() {
		return this.speed;
	}

	public final byte getType() {
		return this.type;
	}

	/**
	 * Frees each sequence or releases the animation set, whichever this source holds.
	 */
	@Override
	public final void freeResources() {
		if (this.sequences != null) {
			for (int i = 0; i < this.sequences.length; i++) {
				this.sequences[i].freeResources();
			}

			this.sequences = null;
		}

		if (this.media != null) {
			this.media.release();
			this.media = null;
		}
	}

	/**
	 * T is inferred as RuntimeException at the call site, so no throws clause is needed, and the
	 * unchecked cast lets the original exception through as it is. The RuntimeException return
	 * type lets callers write throw rethrow(e).
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
