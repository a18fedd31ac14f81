package com.fennorix.engine.scene;

import com.fennorix.engine.animation.AnimationScene;
import com.fennorix.engine.animation.SceneRecorder;

final class LoadRecordTask implements Runnable {
	@Override
	public final void run() {
		// the archive replaces the game being played, as a new game does
		if (this.owner.gameArchiveExist(this.owner.gameArchiveRecordId))
			this.owner.sceneAddin.clearScene();
		SceneRecorder recorder = this.owner.sceneAddin
				.getSceneRecorder();
		boolean loaded = this.owner.sceneAddin.getSceneRecorder().load(
				this.owner.gameArchiveRecordId, this.slot, ".v0002.rec");
		if (loaded) {
			this.owner.setGameLoadType((byte) 1);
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

	LoadRecordTask(GameEngine engine, int slot) {
		this.owner = engine;

		this.slot = slot;
	}

	final GameEngine owner;
	final int slot;
}
