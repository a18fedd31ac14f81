package com.fennorix.engine.core.action;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.fennorix.base.control.Stoppable;
import com.fennorix.core.io.Loadable;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.core.component.ComponentSource;
import com.fennorix.engine.game.effect.BaseEffect;
import com.fennorix.engine.world.logic.Condition;

/**
 * Actions of one animation: each action is a list of selector conditions (all must hold)
 * and a list of effects run in order on every actor of that animation attached to the set.
 */
public final class ActionSet implements Stoppable, Loadable {
	private ComponentSource source;

	private Condition[][] conditions;

	private BaseEffect[][] effects;

	/**
	 * Actors placed in the current scene with this animation
	 */
	private List actors = new ArrayList();

	public ActionSet(ComponentSource source) {
		this.source = source;
	}

	/**
	 * Reads: short action count, then per action a short condition count, each a short
	 * selector id and its data, then a short effect count, each a short effect id and its data.
	 */
	@Override
	public final void load(DataInputStream in) throws IOException {
		short actionCount = in.readShort();
		// A negative action count throws NegativeArraySizeException.
		this.conditions = new Condition[actionCount][];
		this.effects = new BaseEffect[actionCount][];

		for (int i = 0; i < actionCount; i++) {
			short count = in.readShort();
			this.conditions[i] = new Condition[count];
			for (int j = 0; j < count; j++) {
				short id = in.readShort();
				// An unknown id ends the whole load with the rest of the stream unread, so
				// ComponentLoader stops reading further sets too.
				Condition condition = this.source.createComponent(id);
				if (condition == null) {
					throw new NullPointerException("id=" + id + " selector creation failed!");
				}
				// Each component reads its own data. It must read exactly its bytes, or every
				// following id is read from the wrong place.
				condition.load(in);
				this.conditions[i][j] = condition;
			}

			count = in.readShort();
			this.effects[i] = new BaseEffect[count];
			for (int j = 0; j < count; j++) {
				short id = in.readShort();
				BaseEffect effect = this.source.createEffect(id);
				if (effect == null) {
					throw new NullPointerException("id=" + id + " effect creation failed!");
				}
				effect.load(in);
				this.effects[i][j] = effect;
			}
		}
	}

	/**
	 * Binds every condition and effect to the actor and lets the set run on it each frame.
	 */
	public final void attach(AnimatedEntity actor) {
		// load must have run first. Binding happens on every call, even for an actor already in
		// the list, which is kept only once.
		for (int i = 0; i < this.conditions.length; i++) {
			for (int j = 0; j < this.conditions[i].length; j++) {
				this.conditions[i][j].bind(actor);
			}
			for (int j = 0; j < this.effects[i].length; j++) {
				this.effects[i][j].bind(actor);
			}
		}

		if (!this.actors.contains(actor)) {
			this.actors.add(actor);
		}
	}

	public final void detach(AnimatedEntity actor) {
		this.actors.remove(actor);
	}

	/**
	 * Runs the actions on each attached actor: an action whose conditions all hold runs its effects
	 * in order while they return 0; an effect returning anything else ends the set for this frame.
	 * Actors released with their scene (no data left) leave the set.
	 */
	public final void update() {
		// Runs backwards so removing an actor does not skip the next one.
		for (int k = this.actors.size() - 1; k >= 0; k--) {
			AnimatedEntity actor = (AnimatedEntity) this.actors.get(k);
			// Null props marks an actor released with its scene.
			if (actor.props == null) {
				this.actors.remove(k);
				continue;
			}

			// An action with no conditions always runs its effects.
			actions: for (int i = 0; i < this.conditions.length; i++) {
				for (int j = 0; j < this.conditions[i].length; j++) {
					if (!this.conditions[i][j].evaluate(actor)) {
						// A failing condition skips only this action; later actions are still
						// tried.
						continue actions;
					}
				}
				for (int j = 0; j < this.effects[i].length; j++) {
					if (this.effects[i][j].execute(actor) != 0) {
						// A nonzero result stops this actor's remaining actions for the frame.
						// Other actors still run.
						break actions;
					}
				}
			}
		}
	}

	@Override
	public final void freeResources() {
		// load must have run first, or the arrays are null.
		for (int i = 0; i < this.conditions.length; i++) {
			for (int j = 0; j < this.conditions[i].length; j++) {
				this.conditions[i][j].freeResources();
			}
			for (int j = 0; j < this.effects[i].length; j++) {
				this.effects[i][j].release();
			}
		}

		this.actors.clear();
		this.source = null;
	}
}
