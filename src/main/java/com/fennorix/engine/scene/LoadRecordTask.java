/*
 * Restores a saved game: it loads record gameArchiveRecordId for the given scene through the scene
 * recorder with the suffix ".v0002.rec", sets the load type to 1, and then rebuilds the scene that
 * the recorder reports, using the current animation index. On success secondaryStatusTask is
 * passed on through platform.a; a failed record load or a failed scene build passes loadFailTask
 * instead.
 */
package com.fennorix.engine.scene;

import com.fennorix.engine.animation.AnimationScene;
import com.fennorix.engine.animation.SceneRecorder;

final class LoadRecordTask implements Runnable {
	@Override
	public final void run() {
		// the archive replaces the game being played, as a new game does
		if (this.owner.gameArchiveExist(this.owner.gameArchiveRecordId))
			this.owner.sceneAddin.clearScene();
		// When no archive exists the scene was not cleared, so the game being played stays in
		// place.
		SceneRecorder recorder = this.owner.sceneAddin
				.getSceneRecorder();
		boolean loaded = this.owner.sceneAddin.getSceneRecorder().load(
				this.owner.gameArchiveRecordId, this.sceneId, ".v0002.rec");
		if (loaded) {
			// Set before loadWithHandler, so the load type already reads 1 while the archived
			// scene is built.
			this.owner.setGameLoadType((byte) 1);
			// The scene id comes from the loaded record through recorder.getSceneId(), not from
			// this.sceneId.
			boolean ok = GameEngine
					.loadWithHandler(
                            this.owner,
                            recorder.getSceneId(),
                            AnimationScene
                                    .getCurrentIndex(), false,
                            this.owner.gameLoadHandler,
                            2.0F);
			if (ok) {
				this.owner.platform.a(this.owner.secondaryStatusTask);
			} else
				this.owner.platform.a(this.owner.loadFailTask);
		} else
			this.owner.platform.a(this.owner.loadFailTask);
	}

	LoadRecordTask(GameEngine engine, int sceneId) {
		this.owner = engine;

		this.sceneId = sceneId;
	}

	final GameEngine owner;
	final int sceneId;
}
