/*
 * Interpolates a float from a start byte to a target byte in equal per-frame steps. Each frame it
 * feeds the value, with a fixed point, to the ticker's primary or secondary viewport. It switches
 * to scene 1 once the target is reached or passed.
 */
package com.fennorix.engine.c.scene;

import com.fennorix.engine.effects.PostFxScreen;
import com.fennorix.engine.scene.GameEngine;
import com.fennorix.engine.scene.ScriptSystem;

/**
 * Steps a value from its start toward a target over the given duration and
 * applies it to the ticker every frame.
 */
public class FadeScene extends SceneController {

	private int x;
	private int y;
	private byte target;
	private byte mode;
	private float value;
	private float step;

	public final void start(int x, int y, byte from, byte target,
			short duration, byte mode) {
		this.x = x;
		this.y = y;
		this.mode = mode;
		this.value = from;
		this.target = target;
		// Signed per-frame increment; for example, fading from 0 to 100 over 50 frames gives 2.0
		// per frame.
		this.step = (float) (this.target - from) / duration;
	}

	@Override
	public final void update() {
		GameEngine e = ScriptSystem.getInstance();
		// The sign of step decides which comparison ends the fade; a zero step takes the else
		// branch and switches at once, because value equals target.
		if (this.step > 0) {
			if (this.value >= this.target) {
				e.switchScene(1);
				return;
			}
		} else if (this.value <= this.target) {
			e.switchScene(1);
			return;
		}
		this.value += this.step;
		PostFxScreen t = e.getTicker();
		// Modes other than 0 and 1 set no viewport but still advance the value and tick sprites.
		switch (this.mode) {
			case 0 :
				t.setViewport(this.x, this.y, this.value);
				break;
			case 1 :
				t.setSecondaryViewport(this.x, this.y, this.value);
				break;
		}
		scene.tickSprites();
	}
}
