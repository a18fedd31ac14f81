// Stand-in for libGDX (outside code): audio.Sound. Keeps state only (the instances playing and their volume).
package com.badlogic.gdx.b;

import java.util.LinkedHashMap;
import java.util.Map;

public class c {

	public final com.badlogic.gdx.c.a_2 file;
	/** id -> volume of each instance playing */
	public final Map<Long, Float> playing = new LinkedHashMap<Long, Float>();
	public final Map<Long, Boolean> looping = new LinkedHashMap<Long, Boolean>();
	public int playCount;
	public boolean disposed;
	private long nextId;

	public c(com.badlogic.gdx.c.a_2 file) {
		this.file = file;
	}

	/** play */
	public long a(float volume) {
		return start(volume, false);
	}

	/** loop */
	public long b(float volume) {
		return start(volume, true);
	}

	private long start(float volume, boolean loop) {
		if (disposed) {
			return -1;
		}
		long id = nextId++;
		playing.put(id, volume);
		looping.put(id, loop);
		playCount++;
		return id;
	}

	/** stop(id) */
	public void a(long id) {
		playing.remove(id);
		looping.remove(id);
	}

	/** setVolume(id, volume) */
	public void a(long id, float volume) {
		if (playing.containsKey(id)) {
			playing.put(id, volume);
		}
	}

	/** dispose */
	public void b() {
		playing.clear();
		looping.clear();
		disposed = true;
	}
}
