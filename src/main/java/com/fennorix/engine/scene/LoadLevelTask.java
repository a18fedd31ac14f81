/*
 * Clears the current scene, then loads the given scene and hero index through loadWithHandler with
 * the engine's load handler; updateTask on success, otherwise loadFailTask, is passed on through
 * platform.a.
 */
package com.fennorix.engine.scene;

final class LoadLevelTask implements Runnable {
	@Override
	public final void run() {
		this.owner.sceneAddin.clearScene();
		boolean ok = GameEngine.loadWithHandler(this.owner,
				this.sceneId, this.heroIndex, true,
				this.owner.gameLoadHandler, 1.0F);
		if (ok)
			this.owner.platform.a(this.owner.updateTask);
		else
			this.owner.platform.a(this.owner.loadFailTask);
	}

	LoadLevelTask(GameEngine engine, int sceneId, int heroIndex) {
		this.owner = engine;

		this.sceneId = sceneId;
		this.heroIndex = heroIndex;
	}

	final GameEngine owner;
	final int sceneId;
	final int heroIndex;
}
