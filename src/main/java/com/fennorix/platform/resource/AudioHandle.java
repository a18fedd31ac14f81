/*
 * Wraps either one loaded sound clip or one music stream behind the engine's AudioClip interface.
 * Each handle made by loadSound or loadMusic goes into a static registry, which setGlobalVolume,
 * pauseAll, resumeAll and releaseAll walk; close removes a single handle. A static list of started
 * sounds stops a sound from being started twice until clearPlaying empties it.
 */
package com.fennorix.platform.resource;

import com.fennorix.platform.io.AppPaths;
import com.fennorix.core.media.AudioClip;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * 音频需要具备的操作
 *
 */
public final class AudioHandle implements AudioClip {
	
	//注册列表
	private static Hashtable registry =
		new Hashtable();
	
	//音效
	private com.badlogic.gdx.b.c clip;
	/**
	 * ID returned when the clip was last started. setVolume and stop address that playback with
	 * it, and it is 0 before any start.
	 */
	private long soundId;
	
	//音乐
	private com.badlogic.gdx.b.a_2 music;
	/**
	 * Set by setLoopCount; for music it applies at once, but for a clip only at the next start.
	 */
	private boolean looping;
	
	//逻辑控制
	private boolean paused;

	//全局音量与正在播放的音效列表
	private static float globalVolume = 1;
	/**
	 * Sounds already started. Entries leave only through clearPlaying, so start on a clip that is
	 * listed does nothing.
	 */
	private static List playingSounds =
		new ArrayList();
	
	
	/**
	 * 加载音效
	 * 
	 * @param path 路径
	 * @return 音效实例
	 */
	public static AudioClip loadSound(String path) {
		
		AudioHandle audio = new AudioHandle();
		com.badlogic.gdx.c.a_2 file = com.badlogic.gdx.h.e.c(AppPaths.basePath() + path);
		
		// The file is looked for under the app's base path first, with a fallback to res/ plus
		// path when the d() check on that file fails.
		if (!file.d()) {
			
			file = com.badlogic.gdx.h.e.b("res/" + path);
			
		}
		
		audio.clip = com.badlogic.gdx.h.c.a(file);
		audio.setVolume(globalVolume);
		registry.put(audio, path);
		
		return audio;
		
	}	
	

	/**
	 * 设置全局音量
	 * 
	 * @param value 音量
	 */
	public static void setGlobalVolume(int value) {
		
		// Maps a level from 0 to 100 onto 0 to 1, so 50 gives 0.5. The value is applied to every
		// registered handle and used by later loads and clip starts.
		globalVolume = (float)value / 100;
		
		Enumeration keys = registry.keys();
		AudioClip audio;
		
		while (keys.hasMoreElements()) {
		
			audio = (AudioClip) keys.nextElement();
			audio.setVolume(globalVolume);
			
		}
		
	}	
	
	
	/**
	 * 加载音乐
	 * 
	 * @param path 路径
	 * @return 音乐实例
	 */
	public static AudioClip loadMusic(String path) {
		
		AudioHandle audio = new AudioHandle();
		com.badlogic.gdx.c.a_2 file = com.badlogic.gdx.h.e.c(AppPaths.basePath() + path);	
		
		if (!file.d()) {
			
			file = com.badlogic.gdx.h.e.b("res/" + path);
			
		}		
		
		audio.music = com.badlogic.gdx.h.c.b(file);
		
		audio.setVolume(globalVolume);
		registry.put(audio, path);
		
		return audio;
		
	}	
	

	/**
	 * 全部暂停
	 */
	public static void pauseAll() {

		Enumeration keys = registry.keys();
		AudioClip audio;
		
		while (keys.hasMoreElements()) {
		
			audio = (AudioClip) keys.nextElement();
			audio.pause();
			
		}
		
	}
	

	/**
	 * 清空列表
	 */
	public static void clearPlaying() {
		
		playingSounds.clear();
		
	}
	

	/**
	 * 全部恢复
	 */
	public static void resumeAll() {

		Enumeration keys = registry.keys();
		AudioClip audio;
		
		while (keys.hasMoreElements()) {
		
			audio = (AudioClip) keys.nextElement();
			audio.resume();
			
		}
		
	}
	

	/**
	 * 全部释放
	 */
	public static void releaseAll() {
		
		Enumeration keys = registry.keys();
		AudioHandle audio;
		
		while (keys.hasMoreElements()) {
			
			// After this, each handle has neither clip nor music, so it must not be used again.
			audio = (AudioHandle) keys.nextElement();
			
			if (audio.clip != null) {
				
				audio.clip.b();
				audio.clip = null;
				
			} else {
				
				audio.music.b();
				audio.music = null;
				
			}
			
		}
		
		registry.clear();
		
	}

	
	/**
	 * 暂停
	 */
	@Override
	public final void pause() {
		
		// Only music pauses, and clips ignore pause and resume. The paused flag lets resume
		// restart only the streams that this pause stopped.
		if (music != null && music.e()) {
			
			this.music.c();
			this.paused = true;
			
		}
		
	}


	/**
	 * 恢复
	 */
	@Override
	public final void resume() {
		
		if (music != null && this.paused) {
			
			this.music.a();
			this.paused = false;
			
		}
		
	}


	/**
	 * 关闭
	 */
	@Override
	public final void close() {

				
		if (clip != null) {
			
			clip.b();
			clip = null;			
			
		} else {
			
			music.b();
			music = null;			
			
		}

		registry.remove(this);

	}


	/**
	 * 是否在播放
	 * @return true or false
	 */
	@Override
	public final boolean isPlaying() {
		
		// A clip always reports false.
		return this.clip != null ? false : this.music.e();
		
	}


	/**
	 * 是否循环
	 * @param loopCount true or false
	 */
	@Override
	public final void setLoopCount(int loopCount) {		

		// Only -1 means looping; any other count, including a positive repeat count, clears
		// looping.
		this.looping = (loopCount == -1);
		if (music != null) {
			
			this.music.a(
					this.looping);
			
		}
		
	}


	/**
	 * 设置音量
	 * @param value 音量
	 */
	@Override
	public final void setVolume(float value) {

		if (music != null) {
			
			music.a(value);
			
		} else {
			
			clip.a(this.soundId, value);
			
		}
		
	}


	/**
	 * 开始
	 */
	@Override
	public final void start() {

		if (clip != null) {
			
			if (!playingSounds.contains(this)) {
				
				playingSounds.add(this);
				if (this.looping) {
					
					soundId = clip.b(globalVolume);
					
				} else {
					
					soundId = clip.a(globalVolume);
					
				}
				
			}
			
		} else {
			
			this.music.a();
			
		}
		
	}


	/**
	 * 停止
	 */
	@Override
	public final void stop() {
				
		if (clip != null) {
			
			clip.a(this.soundId);
			
		} else {
			
			music.d();
			this.paused = false;
			
		}
		
	}
	

}
