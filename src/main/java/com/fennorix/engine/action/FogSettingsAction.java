/*
 * Applies a scripted fog configuration to the shared post-processing fog effect. load reads an
 * enabled flag and, only when it is true, seven more values in a fixed big-endian order. execute
 * then passes the flag to postFx.fogEffect and, when enabled, those values as well. Read errors,
 * including a truncated stream, leave load as unchecked exceptions through sneakyThrow.
 */
package com.fennorix.engine.action;

import com.fennorix.engine.script.ConductBase;
import com.fennorix.engine.script.ScriptContext;

import java.io.DataInputStream;

public class FogSettingsAction extends ConductBase {
    private float density;
    private float startDistance;
    private float endDistance;
    private float heightFactor;
    private float opacity;
    private int colorMode;
    private float offset;

    @Override
    public final byte execute(ScriptContext context) {
	// With no fog effect present the action does nothing and still returns 0.
	if (this.postFx.fogEffect != null) {
	    this.postFx.fogEffect.setEnabled(this.enabled);
	    if (this.enabled) {
		this.postFx.fogEffect.setDensity(this.density);
		this.postFx.fogEffect.setStartDistance(this.startDistance);
		this.postFx.fogEffect.setEndDistance(this.endDistance);
		this.postFx.fogEffect.setHeightFactor(this.heightFactor);
		this.postFx.fogEffect.setOpacity(this.opacity);
		this.postFx.fogEffect.setColorMode(this.colorMode);
		this.postFx.fogEffect.setOffset(this.offset);
	    }
	}

	return 0;
    }

    @Override
    public final void load(DataInputStream ins) {
	try {
	    this.enabled = ins.readBoolean();
	    // A disabled record is a single boolean byte, and the other fields keep whatever they held
	    // before.
	    if (this.enabled) {
		this.density = ins.readFloat();
		this.startDistance = ins.readFloat();
		this.endDistance = ins.readFloat();
		this.heightFactor = ins.readFloat();
		this.opacity = ins.readFloat();
		this.colorMode = ins.readInt();
		this.offset = ins.readFloat();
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
