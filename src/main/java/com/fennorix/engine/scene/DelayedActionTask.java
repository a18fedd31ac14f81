package com.fennorix.engine.scene;

final class DelayedActionTask implements Runnable {
	@Override
	public final void run() {
		this.owner.loadGame(this.id, this.x, this.y,
				this.mouseType);
	}

	DelayedActionTask(GameEngine engine, int id, short x, short y, byte mouseType) {
		this.owner = engine;

		this.id = id;
		this.x = x;
		this.y = y;
		this.mouseType = mouseType;
	}

	final GameEngine owner;
	final int id;
	final short x;
	final short y;
	final byte mouseType;
}
