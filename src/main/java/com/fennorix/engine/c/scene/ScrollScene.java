/*
 * Pans the camera in a straight line from the current view centre to a target over a set number of
 * frames, then switches to scene 1. setTarget must run before onEnter, which reads the centre and
 * divides the distance by steps.
 */
package com.fennorix.engine.c.scene;

import com.fennorix.engine.scene.ScriptSystem;
import com.fennorix.engine.sprite.TileMap;

public class ScrollScene extends SceneController {

	private int steps;
	private float dx;
	private float dy;
	private int targetX;
	private int targetY;
	private float posX;
	private float posY;

	@Override
	public final void onEnter() {
		super.onEnter();
		// The view centre is the offset plus half the view size; an offset of 100 with a width of
		// 240 gives 220.
		this.posX = TileMap.getOffsetX() + (TileMap.getViewWidth() >> 1);
		this.posY = TileMap.getOffsetY() + (TileMap.getViewHeight() >> 1);
		float fx = this.targetX - this.posX;
		float fy = this.targetY - this.posY;
		this.dx = fx / this.steps;
		this.dy = fy / this.steps;
	}

	public final void setTarget(int targetX, int targetY, int steps) {
		this.targetX = targetX;
		this.targetY = targetY;
		this.steps = steps;
		// Clamped to at least 1, so onEnter never divides by zero and the pan lasts at least one
		// frame.
		if (this.steps <= 0) {
			this.steps = 1;
		}
	}

	@Override
	public final void update() {
		// The switch happens on the update after the last step, so N steps take N+1 updates.
		if (this.steps == 0) {
			ScriptSystem.getInstance().switchScene(1);
		} else {
			this.steps--;
			this.posX += this.dx;
			this.posY += this.dy;
			// Position is kept as a float so fractional steps accumulate and is truncated only
			// when passed to scrollTo.
			scene.scrollTo((int) this.posX, (int) this.posY);
			scene.tickSprites();
			scene.refreshCamera();
			scene.rebuildDrawList();
		}
	}
}
