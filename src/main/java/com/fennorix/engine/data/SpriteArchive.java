/*
 * Keeps the images, sounds and sprite sources of one sprite set in arrays indexed by id. The
 * constructor reads only the header at path (image count, sound names, sprite count) and sizes the
 * arrays. loadSprites or loadSpritesByIndex then frees sprites that are not listed and loads
 * missing ones. Both then call loadAssets, which frees images and sounds that no remaining frame
 * uses and loads newly needed ones. releaseAll empties the slots but keeps the arrays, while
 * freeResources also drops them.
 */
package com.fennorix.engine.data;

import com.fennorix.base.control.Stoppable;
import com.fennorix.core.media.AudioClip;
import com.fennorix.engine.image.ImageFrame;
import com.fennorix.engine.image.ImageSet;
import com.fennorix.platform.io.AppPaths;
import com.fennorix.platform.resource.AudioHandle;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class SpriteArchive
		implements Stoppable {
	/**
	 * Sound file names; an index here matches both media and the media index stored in frames.
	 */
	private String[] names;
	private AudioClip[] media;
	private ImageSet[] images;
	private SpriteSource[] sprites;

	public SpriteArchive(String path) {
		try {
			DataInputStream fin = new DataInputStream(AppPaths.openStream(path));

			short images = fin.readShort();

			readNames(fin);

			short sprites = fin.readShort();

			fin.close();

			this.images = new ImageSet[images];
			this.sprites = new SpriteSource[sprites];
		} catch (Exception e) {
			// A failed read prints the path and rethrows unchecked, so no archive object is
			// returned.
			System.out.println(path + " load failed!");
			throw new RuntimeException(e);
		}
	}

	/**
	 * Despite the name, this gathers the distinct media indices over all frames of all loaded
	 * sprites; frames without sound add -1, which loadAssets skips.
	 */
	private static List collectSpriteIds(SpriteSource[] sprites) {
		List usedSoundIds = new ArrayList();
		for (int i = 0; i < sprites.length; i++) {
			SpriteSource src = sprites[i];
			if (src != null) {
				FrameSequence[] seqs = src.getSequences();
				if (seqs != null) {
					for (int j = 0; j < seqs.length; j++) {
						SpriteFrame[] frames = seqs[j].getFrames();
						for (int k = 0; k < frames.length; k++) {
							short sid = frames[k].getMediaIndex();
							// The cast to int boxes the value to Integer, matching the Integer
							// values stored below; a boxed Short would never compare equal.
							if (!usedSoundIds.contains((int) sid)) {
								usedSoundIds.add(Integer.valueOf(sid));
							}
						}
					}
				}
			}
		}
		return usedSoundIds;
	}

	private void readNames(DataInputStream fin) throws IOException {
		int nameCount = fin.readShort();
		// A count of -1 leaves names and media null, and the loop below then reads nothing.
		if (nameCount != -1) {
			this.names = new String[nameCount];
			this.media = new AudioClip[nameCount];
		}
		for (int i = 0; i < nameCount; i++)
			this.names[i] = fin.readUTF();
	}

	/**
	 * Runs after the sprite set changes: images and sounds used by no loaded frame are released,
	 * and used ones not yet present are read from files under path.
	 */
	private void loadAssets(String path) {
		SpriteSource[] sprites = this.sprites;

		List usedImageIds = new ArrayList();
		for (int i = 0; i < sprites.length; i++) {
			SpriteSource src = sprites[i];
			if (src != null) {
				FrameSequence[] seqs = src.getSequences();
				if (seqs != null) {
					for (int j = 0; j < seqs.length; j++) {
						SpriteFrame[] frames = seqs[j].getFrames();
						for (int k = 0; k < frames.length; k++) {
							ImageFrame[] parts = frames[k].getParts();
							for (int l = 0; l < parts.length; l++) {
								short sid = parts[l].getImageIndex();
								if (!usedImageIds.contains((int) sid)) {
									usedImageIds.add(Integer.valueOf(sid));
								}
							}
						}
					}
				}
			}
		}
		// Unused images are freed first; used ones are then loaded only when their slot is empty,
		// so an image kept from an earlier load is not read again.
		releaseUnusedImages(this.images, usedImageIds);
		int usedImageIdCount = usedImageIds.size();
		for (int i = 0; i < usedImageIdCount; i++) {
			int imgId = ((Integer) usedImageIds.get(i)).intValue();
			if (this.images[imgId] == null) {
				// For example, image id 3 with path "data/" loads "data/3.m".
				this.images[imgId] = ImageSet.load(path, imgId + ".m");
			}
		}
		usedImageIds.clear();

		List usedSpriteIds = collectSpriteIds(this.sprites);
		stopUnusedMedia(this.media, usedSpriteIds);
		int usedSpriteCount = usedSpriteIds.size();
		for (int i = 0; i < usedSpriteCount; i++) {
			int sid = ((Integer) usedSpriteIds.get(i)).intValue();
			// Media index -1 marks a frame without sound and is skipped; names[sid] gives the file
			// in the Media folder, and each new clip gets loop count 1.
			if ((sid >= 0) && (this.media[sid] == null)) {
				this.media[sid] = AudioHandle.loadSound(path + "Media/" + this.names[sid]);
				this.media[sid].setLoopCount(1);
			}

		}

		usedSpriteIds.clear();
	}

	/**
	 * Stops every loaded clip, and also closes and clears each clip whose index is not in
	 * usedSoundIds; a null array is allowed.
	 */
	private static void stopUnusedMedia(AudioClip[] media, List usedSoundIds) {
		if (media != null) {
			for (int i = 0; i < media.length; i++) {
				if (media[i] != null)
					if (!usedSoundIds.contains(new Integer(i))) {
						media[i].stop();
						media[i].close();
						media[i] = null;
					} else {
						media[i].stop();
					}
			}
		}
	}

	private static void releaseUnusedImages(ImageSet[] images, List usedImageIds) {
		for (int i = 0; i < images.length; i++) {
			if ((images[i] != null) && (!usedImageIds.contains(new Integer(i)))) {
				images[i].freeResources();
				images[i] = null;
			}
		}
	}

	/**
	 * sprids holds Short ids, each -1 or below the sprite count from the header. Loaded sprites
	 * not listed are freed, listed ones still missing are read from path + id + ".a" (id 5 with
	 * "data/" reads "data/5.a"), and loadAssets then syncs images and sounds. Duplicate ids are
	 * harmless because a filled slot is not reloaded.
	 */
	public final void loadSprites(String path, List sprids) {
		SpriteSource[] sprites = this.sprites;
		for (int i = 0; i < sprites.length; i++) {
			if (sprites[i] != null) {
				boolean contains = false;

				for (int j = 0; j < sprids.size(); j++) {
					if (i == ((Short) sprids.get(j)).shortValue()) {
						contains = true;
					}
				}
				if (!contains) {
					sprites[i].freeResources();
					sprites[i] = null;
				}
			}
		}
		for (int i = 0; i < sprids.size(); i++) {
			short sid = ((Short) sprids.get(i)).shortValue();
			if ((sid != -1) && (this.sprites[sid] == null)) {
				this.sprites[sid] = SpriteSource.load(path + sid + ".a", this);
			}
		}
		loadAssets(path);
	}

	/**
	 * Same steps as loadSprites, taking the ids as a short array.
	 */
	public final void loadSpritesByIndex(String path, short[] sprids) {
		SpriteSource[] sprites = this.sprites;
		for (short i = 0; i < sprites.length; i++) {
			if (sprites[i] != null) {
				boolean contains = false;

				for (int j = 0; j < sprids.length; j++) {
					if (i == sprids[j]) {
						contains = true;
					}
				}
				if (!contains) {
					sprites[i].freeResources();
					sprites[i] = null;
				}
			}
		}
		for (int i = 0; i < sprids.length; i++) {
			short sid = sprids[i];

			if ((sid != -1) && (this.sprites[sid] == null)) {
				this.sprites[sid] = SpriteSource.load(path + sid + ".a", this);
			}
		}
		loadAssets(path);
	}

	public final ImageSet[] getImages() {
		return this.images;
	}

	public final AudioClip[] getMedia() {
		return this.media;
	}

	public final SpriteSource[] getSprites() {
		return this.sprites;
	}

	/**
	 * Releases every loaded image, sprite and sound but keeps the arrays at their size, so
	 * loadSprites can fill them again.
	 */
	public final void releaseAll() {
		if (this.images != null) {
			for (int i = 0; i < this.images.length; i++) {
				if (this.images[i] != null) {
					this.images[i].freeResources();
					this.images[i] = null;
				}
			}
		}

		if (this.sprites != null) {
			for (int i = 0; i < this.sprites.length; i++) {
				if (this.sprites[i] != null) {
					this.sprites[i].freeResources();
					this.sprites[i] = null;
				}
			}
		}

		if (this.media != null) {
			for (int i = 0; i < this.media.length; i++) {
				if (this.media[i] != null) {
					this.media[i].stop();
					this.media[i].close();
					this.media[i] = null;
				}
			}
		}
	}

	/**
	 * Releases everything and then drops the arrays and names, so this archive cannot load sprites
	 * again.
	 */
	@Override
	public final void freeResources() {
		releaseAll();

		this.images = null;
		this.sprites = null;
		this.media = null;
		this.names = null;
	}
}
