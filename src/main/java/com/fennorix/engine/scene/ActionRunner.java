package com.fennorix.engine.scene;

final class ActionRunner implements Runnable {
	@Override
	public final void run() {
		this.handler.owner.loadGame(this.handler.id, this.handler.x,
				this.handler.y, this.handler.mouseType);
	}

	ActionRunner(ActionHandler handler) {
		this.handler = handler;
	}

	final ActionHandler handler;
}
