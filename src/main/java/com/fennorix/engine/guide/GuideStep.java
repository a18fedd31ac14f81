package com.fennorix.engine.guide;

import com.fennorix.core.graphics.Graphics;
import com.fennorix.base.control.Stoppable;
import com.fennorix.ui.action.Control;
import com.fennorix.ui.action.MouseEventListener;
import com.fennorix.ui.action.RenderContext;
import com.fennorix.core.io.Loadable;
import com.fennorix.base.util.Collision;
import com.fennorix.engine.data.FrameSequence;
import com.fennorix.engine.data.SpritePlayer;
import com.fennorix.engine.scene.GameEngine;
import com.fennorix.engine.scene.ScriptSystem;
import com.fennorix.engine.form.Form;
import com.fennorix.engine.form.UiManager;
import com.fennorix.engine.util.CompareHelper;
import com.fennorix.engine.operation.MathUtil;

import java.io.DataInputStream;
import java.util.Iterator;
import java.util.List;

/**
 * One guide step. Loaded from a stream, it names a form, a target control, option bits, a
 * highlight animation and a condition. tryStart resolves the control, checks the condition, dims
 * the form, marks the target, attaches the listener and can pause the game. draw shades the
 * screen, repaints only the target over the shade and plays the highlight on it. state is 0 before
 * the step starts; GuideStepListener raises it to 1 and reaches into the package-private fields to
 * finish the step.
 */
public final class GuideStep implements Stoppable, Loadable {
	private String formName;
	private String controlName;
	short options;
	short groupIndex;
	private short itemIndex;

	private String[] argNames;
	private Object[] args;
	private GuideCondition condition;
	Control control;
	Form form;
	FrameSequence highlight;
	private RenderContext clip;
	GuideStage stage;

	private GuideManager manager;
	UiManager uiManager;
	GameEngine game;
	byte state;

	MouseEventListener listener = new GuideStepListener(this);
	private static final Object[] NO_ARGS = new Object[0];

	public GuideStep(GuideManager manager, GuideStage stage) {
		this.stage = stage;
		this.manager = manager;
		uiManager = manager.getUiManager();
		game = ScriptSystem.getInstance();
	}

	/**
	 * Sets the state on the control and then, depth first, on every descendant it reports.
	 */
	void applyState(Control control, byte state) {
		control.setState(state);
		List controls = control.getControls();
		if(controls != null) {
			for(Iterator i = controls.iterator(); i.hasNext();) {
				applyState((Control) i.next(), state);
			}
		}
	}

	/**
	 * Needs a successful tryStart first, since control and clip are only set there. For example, a
	 * 60x20 control at (100,40) gets its highlight centred at (130,50).
	 */
	public final void draw(Graphics graphics, SpritePlayer player) {
		int i = control.getLeftToScreen();
		int j = control.getTopToScreen();
		int k = control.getWidth();
		int l = control.getHeight();

		clip.setGraphics(graphics);
		clip.setClipRectangle(i, j, k, l);

		// A translucent fill over the whole surface shades everything. The target is then
		// repainted on top, clipped to its own rectangle, so it alone stands out.
		graphics.setAlpha(128);
		graphics.fillRect(0, 0, graphics.getWidth(), graphics.getHeight());

		// Shifting the origin lets the control paint in its own local coordinates; shifting back
		// restores the origin for the highlight drawing that follows.
		graphics.translate(i, j);
		control.paintSelf(clip);
		graphics.translate(-i, -j);

		if(highlight != null) {
			player.step(highlight);
			player.drawSequenceFrame(graphics, highlight, (k >> 1) + i, j + (l >> 1), false, 1.0F, 1.0F);
		}
	}

	@Override
	public final void load(DataInputStream stream)  {
		try {
			// Field order in the stream: form name, option bits, control name, animation group
			// index, item index, then the condition spec string.
			formName = stream.readUTF();
			options = stream.readShort();
			controlName = stream.readUTF();
			groupIndex = stream.readShort();
			itemIndex = stream.readShort();

			// first entry names the condition, the rest are its arguments; slot 0 of args is kept for the control
			String[] parts = stream.readUTF().split(",");
			String name = parts[0].trim();

			args = new Object[parts.length];
			argNames = new String[parts.length - 1];
			for(int i = 0; i < parts.length - 1; i++) {
				argNames[i] = parts[i + 1].trim();
				// Example: the spec "hasItem, 3, true, sword" gives the name "hasItem", argNames
				// ["3","true","sword"] and args [null, 3, TRUE, "sword"].
				if(Collision.isNumber(argNames[i])) {
					args[i + 1] = Integer.parseInt(argNames[i]);
				} else if(argNames[i].equals("true")) {
					args[i + 1] = Boolean.TRUE;
				} else if(argNames[i].equals("false")) {
					args[i + 1] = Boolean.FALSE;
				} else {
					args[i + 1] = argNames[i];
				}
			}

			condition = manager.getCondition(name);
		} catch(Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	public final boolean isDone() {
		return state == 1;
	}

	/**
	 * Checks run in order: the form must be visible, its name must match, and the step must not
	 * have started yet. Only after that are the target and condition evaluated.
	 */
	public final boolean tryStart(Form form) {
		if(form.isDisposed() || form.isHidden()) {
			return false;
		}
		if(!formName.equals(form.getFormName())) {
			return false;
		}
		if(state != 0) {
			return false;
		}
		// option bits: 1 = control taken from the form, 2 = click/blur instead of touch/leave, 4 = pause the game
		Control target;
		if(MathUtil.hasFlag(options, 1 )) {
			target = form.getControl(controlName);
		}
		else {
			try {
				// Without bit 1, the control name is a script function called with no arguments to
				// yield the control. If the call fails, the target is null and the condition still
				// receives it.
				target = (Control) game.getScriptLoader().invoke(controlName, NO_ARGS);
			} catch(Exception exception) {
				exception.printStackTrace();
				target = null;
			}
		}
		args[0] = target;
		if(condition.check(args)) {
			CompareHelper.reset();
			if(MathUtil.hasFlag(options, 4)) {
				game.gamePause();
			}
			this.form = form;
			control = target;
			clip =  new RenderContext();
			// The whole form is dimmed to state 1 first and the target is set to 2 afterwards;
			// done the other way round, the recursive pass would overwrite the target's state.
			applyState(form, (byte) 1);
			target.setState((byte) 2);
			if(MathUtil.hasFlag(options, 2)) {
				target.addClickListener(listener);
				target.addBlurListener(listener);
			}
			else {
				target.addTouchListener(listener);
				target.addLeaveListener(listener);
			}
			// A -1 in either index means no highlight. A failed lookup is printed and leaves
			// highlight unchanged.
			if(groupIndex != -1 && itemIndex != -1) {
				try {
					uiManager.addAnimationId(groupIndex);
					highlight = uiManager.getAnimationSet().getSprites()[groupIndex].getSequences()[itemIndex];
				} catch(Exception exception1) {
					exception1.printStackTrace();
				}
			}
			return true;
		}
		return false;
	}

	public final Form getForm() {
		return form;
	}

	public final GuideStage getStage() {
		return stage;
	}

	@Override
	public final void freeResources() {
		if(args != null) {
			args[0] = null;
			for(int i = 0; i < argNames.length; i++) {
				args[i + 1] = null;
				argNames[i] = null;
			}
		}

		args = null;
		argNames = null;
		highlight = null;
		stage = null;
		game = null;
		manager = null;
		uiManager = null;
		formName = null;
		controlName = null;
		condition.freeResources();
		condition = null;
		listener = null;

		if(clip != null) {
			clip.freeResources();
			clip = null;
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
		throw (T) throwable;
	}
}
