/*
 * Loads a list of SequenceSteps, hands them to scene 2 (a WaitScene), and then switches to that
 * scene.
 */
package com.fennorix.engine.action;

import com.fennorix.engine.script.Conduct;
import com.fennorix.engine.script.ScriptContext;
import com.fennorix.engine.scene.ScriptSystem;
import com.fennorix.engine.c.scene.WaitScene;

import java.io.DataInputStream;

public class SequenceAction extends Conduct {
    private SequenceStep[] steps;

    @Override
    public final byte execute(ScriptContext context) {
	((WaitScene) ScriptSystem.getInstance().getScene(2)).attachActors(this.steps);
	ScriptSystem.getInstance().switchScene(2);
	// Unlike most actions here, this returns 1 instead of 0.
	return 1;
    }

    @Override
    public final void load(DataInputStream ins) {
	try {
	    // A negative count makes the array allocation throw, which sneakyThrow passes on
	    // unchecked. A count of zero yields an empty sequence.
	    short count = ins.readShort();
	    this.steps = new SequenceStep[count];

	    for (int i = 0; i < count; ++i) {
		// Each step keeps this action as its owner and reads its own fields from the same stream
		// in turn.
		this.steps[i] = new SequenceStep(this);
		this.steps[i].load(ins);
	    }

	} catch (Throwable t) {
	    throw sneakyThrow(t);
	}
    }

    @Override
    public final void freeResources() {
	super.freeResources();

	for (int i = 0; i < this.steps.length; ++i) {
	    this.steps[i].freeResources();
	    this.steps[i] = null;
	}

	this.steps = null;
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
