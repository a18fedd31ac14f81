/*
 * Completion callback tied to one ActorScene; each reported completion decrements that scene's
 * count by one.
 */
package com.fennorix.engine.c.scene;

import com.fennorix.engine.script.CompletionListener;

final class ReleaseListener implements CompletionListener {
	final ActorScene scene;
	ReleaseListener(ActorScene actorScene) {
		scene = actorScene;
	}

	@Override
	public final void onComplete() {
		scene.count--;
	}
}
