/*
 * Controls one sound effect or music track, from starting playback through closing it.
 */
package com.fennorix.core.media;

/**
 * 音频（音效或音乐）需要具备的操作
 */
public interface AudioClip {

	void start();

	void stop();

	void pause();

	void resume();

	void close();

	boolean isPlaying();

	/** -1 循环 */
	void setLoopCount(int count);

	void setVolume(float volume);
}
