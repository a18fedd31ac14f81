// Stand-in for libGDX (outside code): audio.Music. Keeps state only.
package com.badlogic.gdx.b;

public class a_2 {

	public final com.badlogic.gdx.c.a_2 file;
	public boolean playing;
	public boolean looping;
	public float volume = 1;
	public int playCount;
	public boolean disposed;

	public a_2(com.badlogic.gdx.c.a_2 file) {
		this.file = file;
	}

	/** play (from the start, or on from a pause) */
	public void a() {
		if (!disposed && !playing) {
			playing = true;
			playCount++;
		}
	}

	/** pause */
	public void c() {
		playing = false;
	}

	/** stop */
	public void d() {
		playing = false;
	}

	/** isPlaying */
	public boolean e() {
		return playing;
	}

	/** setLooping */
	public void a(boolean looping) {
		this.looping = looping;
	}

	/** setVolume */
	public void a(float volume) {
		this.volume = volume;
	}

	/** dispose */
	public void b() {
		playing = false;
		disposed = true;
	}
}
