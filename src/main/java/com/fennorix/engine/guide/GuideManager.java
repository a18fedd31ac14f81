/*
 * Loads the guide stages from a binary resource on attach and keeps at most one active step, which
 * is drawn each frame. execute scans incomplete stages against the open forms and picks the first
 * step that can start; render draws it and, once the step reports done, asks its stage for the
 * next step on the same form. Conditions are cached by name, so steps naming the same condition
 * share one instance. receive must supply the UiManager and BindingScope before attach, because
 * loading builds the sprite player from the UI manager and the conditions bind to the scope.
 */
package com.fennorix.engine.guide;

import com.fennorix.core.graphics.Graphics;
import com.fennorix.engine.core.ResourceLoader;
import com.fennorix.engine.system.binding.condition.NamedCondition;
import com.fennorix.engine.data.SpritePlayer;
import com.fennorix.engine.form.Form;
import com.fennorix.engine.form.UiManager;
import com.fennorix.engine.scene.GameEngine;
import com.fennorix.engine.addin.script.BindingScope;
import com.fennorix.platform.io.AppPaths;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class GuideManager extends ResourceLoader {
	private UiManager uiManager;
	private BindingScope scope;
	private GuideStep currentStep;

	private List  stages;
	private HashMap conditions;
	private SpritePlayer renderer;
	private GuideProgress progress;

	public final UiManager getUiManager() {
		return uiManager;
	}

	/**
	 * The first request for a name creates a NamedCondition bound to the current scope and caches
	 * it, so later calls with that name return the same object. The cache only exists after attach
	 * has read at least one stage.
	 */
	public final GuideCondition getCondition(String name) {
		GuideCondition condition = (GuideCondition) conditions.get(name);
		if(condition == null) {
			condition = new NamedCondition(scope, name);
			conditions.put(name, condition);
		}
		return condition;
	}

	public final void render(Graphics graphics) {
		if(currentStep != null) {
			// The listener marks a step done; the stage's next step is then tried on the same
			// form, and a null result stops drawing until execute finds another step. The renderer
			// is reset so the next highlight animation starts from its first frame.
			if(currentStep.isDone()) {
				currentStep = currentStep.getStage().findActiveStep(currentStep.getForm());
				renderer.reset();
			}
			else {
				currentStep.draw(graphics, renderer);
			}
		}
	}

	public final void recordStage(GuideStage stage) {
		progress.markCompleted(stage.getId());
	}

	@Override
	public final void attach(GameEngine game) {
		try {
			// Layout: an int stage count, then, for each stage, an int id followed by that stage's
			// own data. A count of zero or less leaves stages null, so execute does nothing.
			InputStream inputStream = AppPaths.open("ui/guide.bin");
			DataInputStream dataInputStream = new DataInputStream(inputStream);
			try {
				int i = dataInputStream.readInt();
				if(i > 0) {
					stages = new ArrayList();
					conditions = new HashMap();
					renderer =  new SpritePlayer(uiManager.getAnimationSet());
					for(int j = 0; j < i; j++) {
						int k = dataInputStream.readInt();
						GuideStage guideStage = new GuideStage(this, k);
						guideStage.load(dataInputStream);
						stages.add(guideStage);
					}
					progress = new GuideProgress(stages);
				}
			} finally {
				dataInputStream.close();
				inputStream.close();
			}
		} catch(Exception exception) {
			exception.printStackTrace();
			stages = null; // no guide rather than stages without their progress
		}
		// Publishing runs even when loading failed, so the manager is still handed on, just
		// without a guide.
		super.publish(this);
	}

	@Override
	public final void receive(Object object) {
		if(object instanceof UiManager) {
			uiManager = (UiManager) object;
		} else if(object instanceof BindingScope) {
			scope = (BindingScope) object;
		}
	}

	/**
	 * Priority is stage order first, then form order: the first incomplete stage with a step that
	 * accepts some form wins. Any step already shown is replaced without being finished.
	 */
	public void execute() {
		if(stages == null) {
			return;
		}
		List forms = uiManager.getForms();
		for(Iterator iterator = stages.iterator(); iterator.hasNext();) {
			GuideStage guideStage = (GuideStage) iterator.next();
			if(!guideStage.isComplete()) {
				for(Iterator iterator1 = forms.iterator(); iterator1.hasNext();) {
					GuideStep guideStep = guideStage.findActiveStep((Form) iterator1.next());
					if(guideStep != null) {
						currentStep = guideStep;
						renderer.reset();
						return;
					}
				}

			}
		}

	}

	@Override
	public final void dispose() {
		uiManager = null;
		scope = null;
		currentStep = null;
		if(progress != null) {
			progress.freeResources();
			progress = null;
		}
		if(stages != null) {
			stages.clear();
			stages = null;
		}
		if(conditions != null) {
			conditions.clear();
			conditions = null;
		}
		if(renderer != null) {
			renderer.freeResources();
			renderer = null;
		}
	}
}
