/*
 * Configures the shared post-processing light effect from a script record. load reads an enabled
 * flag and, only when it is set, an intensity, three colour bytes and five floats. execute
 * forwards these to postFx.lightEffect, or forwards just the flag when the record is disabled.
 */
package com.fennorix.engine.action;

import com.fennorix.engine.script.ConductBase;
import com.fennorix.engine.script.ScriptContext;

import java.io.DataInputStream;

public class LightSettingsAction extends ConductBase {
    private byte red;
    private byte green;
    private byte blue;
    private float intensity;
    private float angle;
    private float range;
    private float speed;
    private float offsetX;
    private float offsetY;

    @Override
    public final byte execute(ScriptContext context) {
	// Without a light effect the action is a no-op that still returns 0.
	if (this.postFx.lightEffect != null) {
	    this.postFx.lightEffect.setEnabled(this.enabled);
	    if (this.enabled) {
		this.postFx.lightEffect.setIntensity(this.intensity);
		// Masking with 255 turns the signed stored bytes into channel values from 0 to 255, so a
		// stored -1 arrives as 255.
		this.postFx.lightEffect.setColor(this.red & 255, this.green & 255, this.blue & 255);
		this.postFx.lightEffect.setAngle(this.angle);
		this.postFx.lightEffect.setRange(this.range);
		this.postFx.lightEffect.setSpeed(this.speed);
		this.postFx.lightEffect.setOffset(this.offsetX, this.offsetY);
	    }
	}

	return 0;
    }

    @Override
    public final void load(DataInputStream ins) {
	try {
	    this.enabled = ins.readBoolean();
	    if (this.enabled) {
		// The stream order differs from the setter order: intensity comes before the colour bytes
		// here.
		this.intensity = ins.readFloat();
		this.red = ins.readByte();
		this.green = ins.readByte();
		this.blue = ins.readByte();
		this.angle = ins.readFloat();
		this.range = ins.readFloat();
		this.speed = ins.readFloat();
		this.offsetX = ins.readFloat();
		this.offsetY = ins.readFloat();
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
