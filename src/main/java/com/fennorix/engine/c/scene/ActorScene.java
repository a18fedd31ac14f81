/*
 * Binds script nodes to the actors they name and keeps advancing the active sprites while any
 * bound actor is still counted. attachActors sets count to the number of nodes whose actor has
 * flag 8 and gives those nodes the shared listener. flushAll works only while count is positive
 * and reports whether it did, so subclasses can treat a false result as the signal to move on.
 */
package com.fennorix.engine.c.scene;

import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.actor.FixedActor;
import com.fennorix.engine.actor.SpriteList;
import com.fennorix.engine.script.CompletionListener;
import com.fennorix.engine.script.ScriptNode;

/**
 * Base for scenes that bind script nodes to their actors and keep updating the
 * actors while any of them is still pending.
 */
public abstract class ActorScene extends SceneController {

	/**
	 * Number of nodes bound by the last attachActors call; nodes whose actor lacks flag 8 are
	 * subtracted, so three nodes with one unflagged actor give 2.
	 */
	int count;
	/**
	 * One listener instance is shared by every node bound to this scene.
	 */
	private CompletionListener listener = new ReleaseListener(this);

	public final void attachActors(ScriptNode[] nodes) {
		count = nodes.length;
		for (ScriptNode node : nodes) {
			AnimatedEntity actor = scene.getSprite(node.priority);
			if (actor.checkFlag(8)) {
				node.bind(actor, this.listener);
			} else {
				count--;
			}
		}
	}

	/**
	 * Returns true only when count is positive and the scene rebuilt its active list; in that case
	 * every active sprite has been processed and the draw list rebuilt.
	 */
	public final boolean flushAll() {
		boolean updated = false;
		if (count > 0) {
			if (scene.rebuildActiveList()) {
				int len = scene.getActiveCount();
				SpriteList sprites = scene.getSpriteList();
				for (int i = 0; i < len; i++) {
					AnimatedEntity actor = (AnimatedEntity) sprites.get(i);
					if (!(actor instanceof FixedActor)) {
						// FixedActor sprites never update their animation; others do when flag
						// 8192 is set or state flag 32 does not match.
						if (actor.checkFlag(8192)
								|| !actor.matchesStateFlag(32)) {
							actor.updateAnimation();
						}
					}
					// Event handlers run for every active sprite, FixedActor included.
					actor.runEventHandler();
				}
				scene.attachParticles();
				scene.centerOnFocus();
				scene.rebuildDrawList();
				updated = true;
			}
		}
		return updated;
	}

	@Override
	public final void freeResources() {
		super.freeResources();
		listener = null;
	}
}
