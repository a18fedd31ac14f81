/*
 * Plays a sound clip from the game resources. Depending on the mode byte, the clip is loaded once
 * at load time or fresh on every run.
 */
package com.fennorix.engine.action;

import com.fennorix.engine.script.Conduct;
import com.fennorix.engine.script.ScriptContext;
import com.fennorix.core.media.AudioClip;

import java.io.DataInputStream;

public class SoundPlayAction extends Conduct {
    private AudioClip clip;
    private short soundId;
    private byte loopCount;
    private byte mode;

    @Override
    public final byte execute(ScriptContext context) {
	try {
	    switch (this.mode) {
	    // Mode 1 loads the clip and applies the loop count, then falls through to restart it the
	    // same way as mode 0.
	    case 1:
		this.clip = gameData.loadResource(this.soundId, 1);
		this.clip.setLoopCount(this.loopCount);
	    case 0:
	    default:
		// Stopping first makes a clip that is still playing start over rather than carry on.
		if (this.clip.isPlaying()) {
		    this.clip.stop();
		}

		this.clip.start();
	    }
	} catch (Exception e) {
	    // Load and playback failures are printed and swallowed, and execute returns 0 regardless.
	    e.printStackTrace();
	}

	return 0;
    }

    @Override
    public final void load(DataInputStream ins) {
	try {
	    this.soundId = ins.readShort();
	    this.loopCount = ins.readByte();
	    this.mode = ins.readByte();
	    // Any negative loop count is normalised to -1, so -5 becomes -1.
	    if (this.loopCount < 0) {
		this.loopCount = -1;
	    }

	    // Mode 0 preloads the clip, mode 1 loads it on each run
	    switch (this.mode) {
	    case 0:
		this.clip = gameData.loadResource(this.soundId, 1);
		this.clip.setLoopCount(this.loopCount);
	    default:
	    }
	} catch (Throwable t) {
	    throw sneakyThrow(t);
	}
    }

    @Override
    public String toString() {
	return super.toString();
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
	throw (T) thrown;
    }
}
