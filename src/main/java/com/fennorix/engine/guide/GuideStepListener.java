package com.fennorix.engine.guide;

import com.fennorix.engine.operation.MathUtil;
import com.fennorix.ui.action.MouseEvent;
import com.fennorix.ui.action.MouseEventListener;

/**
 * Finishes a step on the first event from the target's listener pair. It marks the step done,
 * drops the highlight, advances the stage, restores the form's controls to state 0, removes the
 * same listener pair that tryStart added, releases the animation group, and resumes the game if
 * the step's form is the game form.
 */
final class GuideStepListener extends MouseEventListener {
	final GuideStep owner;

	GuideStepListener(GuideStep owner) {
		this.owner = owner;
	}

	@Override
	public final void handle(Object component, MouseEvent event) {
		// Raising state from 0 to 1 makes isDone true, so the manager's next render moves to the
		// stage's next step.
		owner.state++;
		owner.highlight = null;
		owner.stage.advance();
		owner.applyState(owner.control.getParentForm(), (byte) 0);
		if(MathUtil.hasFlag(owner.options, 2)) {
			owner.control.removeClickListener(owner.listener);
			owner.control.removeBlurListener(owner.listener);
		}
		else {
			owner.control.removeTouchListener(owner.listener);
			owner.control.removeLeaveListener(owner.listener);
		}
		owner.uiManager.removeAnimationId(Short.valueOf(owner.groupIndex));
		// Resuming depends only on the form being the game form, not on whether option bit 4
		// paused the game.
		if(owner.form == owner.game.getGameForm()) {
			owner.game.gameResume();
		}
	}
}
