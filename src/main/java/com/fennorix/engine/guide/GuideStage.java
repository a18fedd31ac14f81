package com.fennorix.engine.guide;

import com.fennorix.engine.form.Form;
import com.fennorix.base.control.Stoppable;
import com.fennorix.core.io.Loadable;

import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An ordered list of steps with a cursor. Only the step at the cursor can start. advance moves the
 * cursor, and when it reaches the end it reports to the manager, which records this stage's id.
 * completeAll moves the cursor straight to the end without reporting, the path used when stored
 * progress is restored.
 */
public final class GuideStage implements Stoppable, Loadable {
	private short currentIndex;
	private int id;
	private List  steps;
	private GuideManager manager;

	public GuideStage(GuideManager manager, int id) {
		this.id = id;
		this.manager = manager;
		steps = new ArrayList();
	}

	/**
	 * Returns null when the stage is finished, or when the current step refuses the form because
	 * it is hidden, has a different name, the step has already started, or its condition fails.
	 */
	public final GuideStep findActiveStep(Form form) {
		GuideStep activeStep;
		// The cursor is a short, so its reach is limited to 32767 steps.
		if(currentIndex == steps.size()) {
			activeStep = null;
		} else {
			activeStep = (GuideStep) steps.get(currentIndex);
			if(activeStep == null || !activeStep.tryStart(form)) {
				activeStep = null;
			}
		}
		return activeStep;
	}

	public final void advance() {
		// Called by the step listener once the user has interacted with the current step. Because
		// the completion test is an equality, reaching the end reports exactly once; stepping past
		// it would not report again.
		currentIndex++;
		if(isComplete()) {
			manager.recordStage(this);
		}
	}

	@Override
	public final void load(DataInputStream stream)  {
		try {
			// Layout: an int step count, then each step's own fields, read in that order.
			int i = stream.readInt();
			for(int j = 0; j < i; j++) {
				GuideStep step = new GuideStep(manager, this);
				step.load(stream);
				steps.add(step);
			}
		} catch(Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	public final boolean hasId(int i) {
		return id == i;
	}

	public final boolean isComplete() {
		return currentIndex == steps.size();
	}

	public final void completeAll() {
		currentIndex = (short) steps.size();
	}

	public final int getId() {
		return id;
	}

	@Override
	public final void freeResources() {
		GuideStep step;
		for(Iterator i = steps.iterator(); i.hasNext(); step.freeResources()) {
			step = (GuideStep) i.next();
		}

		steps.clear();
		steps = null;
		manager = null;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
		throw (T) throwable;
	}
}
