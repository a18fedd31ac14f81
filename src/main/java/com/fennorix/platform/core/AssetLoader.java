package com.fennorix.platform.core;

import com.fennorix.core.media.AudioClip;
import com.fennorix.platform.entry.Application;
import com.fennorix.platform.resource.AudioHandle;

import java.util.Hashtable;

/**
 * Sounds of the user interface: the sound of a control is the file ui/&lt;id&gt;.ogg (like the forms ui/&lt;id&gt;.u),
 * loaded once through the platform audio.
 */
public final class AssetLoader {

	private static Hashtable clips = new Hashtable();

	private AssetLoader() {
	}

	/**
	 * Starts with no sound loaded: the clips of an earlier activity were released with its audio.
	 */
	public static void init(Application app) {
		clips = new Hashtable();
	}

	public static void playSound(short id) {
		Short key = Short.valueOf(id);
		// Each id is loaded once and kept until init; a later play reuses the same clip.
		AudioClip clip = (AudioClip) clips.get(key);
		if (clip == null) {
			// Id 12 loads ui/12.ogg, and a negative id gives a name such as ui/-3.ogg.
			clip = AudioHandle.loadSound("ui/" + id + ".ogg");
			clips.put(key, clip);
		}
		clip.start();
	}
}
