/*
 * Paint handler on TextScene's text view that draws the current frame of the speaker sprite's
 * sequence, anchored at the horizontal centre of the view's bottom edge. It draws nothing once the
 * scene is finished, when the sprite id or sequence index is -1, or when the actor or its
 * animation is missing.
 */
package com.fennorix.engine.c.scene;

import com.fennorix.core.graphics.Graphics;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.data.FrameSequence;
import com.fennorix.engine.data.SpriteSource;
import com.fennorix.engine.form.LeafControl;
import com.fennorix.ui.action.RenderContext;
import com.fennorix.ui.action.RenderContextCallback;

final class TextPaintListener extends RenderContextCallback {

	final TextScene scene;
	final LeafControl view;

	TextPaintListener(TextScene scene, LeafControl textView) {
		super();
		this.scene = scene;
		view = textView;
	}

	@Override
	public final void handle(Object sender, RenderContext context) {
		if (scene.finished) {
			return;
		}
		Graphics g = context.getGraphics();
		// The anchor is half the width and the full height; a 200x80 view draws at (100, 80).
		int x = view.getWidth() >> 1;
		int y = view.getHeight();
		short actorId = scene.textData.getSpriteId();
		if (actorId == -1) {
			return;
		}
		AnimatedEntity actor = scene.scene.getSprite(actorId);
		if (actor == null) {
			return;
		}
		SpriteSource sprite = actor.getAnimation();
		short index = scene.textData.getSequenceIndex();
		if (sprite == null) {
			return;
		}
		if (index == -1) {
			return;
		}
		FrameSequence seq = sprite.getSequences()[index];
		// The shared player is stepped on every paint call before the frame is drawn.
		scene.player.step(seq);
		scene.player.drawSequenceFrame(g, seq, x, y, scene.textData
				.isClipped(), 1, 1);
	}
}
