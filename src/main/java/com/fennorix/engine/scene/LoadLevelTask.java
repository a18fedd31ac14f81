package com.fennorix.engine.scene;

final class LoadLevelTask implements Runnable {
	@Override
	public final void run() {
		this.owner.sceneAddin.clearScene();
		boolean ok = GameEngine.loadWithHandler(this.owner,
				this.levelId, this.slot, true,
				this.owner.gameLoadHandler, 1.0F);
		if (ok)
			this.owner.platform.a(this.owner.updateTask);
		else
			this.owner.platform.a(this.owner.loadFailTask);
	}

	LoadLevelTask(GameEngine engine, int levelId, int slot) {
		this.owner = engine;

		this.levelId = levelId;
		this.slot = slot;
	}

	final GameEngine owner;
	final int levelId;
	final int slot;
}
