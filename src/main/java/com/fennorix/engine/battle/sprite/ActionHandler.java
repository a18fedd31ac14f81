/*
 * Turns the extended kind of an animation frame into scene, overlay or viewport side effects for a
 * positioned sprite. It also converts the sprite's position into coordinates relative to the tile
 * map's current view. handleEvent dispatches on the kind. Kinds 6 and 8 combine frame fields with
 * getOffsetX/getOffsetY and the mirror flag from PositionBase, then pass the result to the ticker
 * from ScriptSystem. Subclasses supply onFinish, which kind 4 calls.
 */
package com.fennorix.engine.battle.sprite;

import com.fennorix.engine.animation.AnimationScene;
import com.fennorix.engine.data.SpriteFrame;
import com.fennorix.engine.sprite.TileMap;
import com.fennorix.engine.scene.ScriptSystem;

public abstract class ActionHandler extends PositionBase {
	public abstract void onFinish();

	/**
	 * The null check makes disabling a no-op when the ticker has no overlay.
	 */
	private static void disableOverlay() {
		if (ScriptSystem.getInstance().getTicker().overlay != null) {
			ScriptSystem.getInstance().getTicker().overlay.setEnabled(false);
		}
	}

	private static void disableSecondaryOverlay() {
		if (ScriptSystem.getInstance().getTicker().secondaryOverlay != null) {
			ScriptSystem.getInstance().getTicker().secondaryOverlay
					.setEnabled(false);
		}
	}

	public final void handleEvent(final AnimationScene scene,
			final SpriteFrame frame) {
		// Kinds not listed here, such as 0 and 2, pass through with no effect.
		switch (frame.getExtendedKind()) {
		case 1:
			// 消除当前所有标志位
			scene.clearFlags();
			disableOverlay();
			disableSecondaryOverlay();
			break;
		case 4:
			onFinish();
			break;
		case 3:
			scene
					.startShake(frame.getMirrorX(), frame.getRotation(), frame
							.getMirrorY(), frame.getAlpha());
			break;
		case 5:
			scene.clearFlags();
			break;
		case 6: {
			// The horizontal offset is negated for mirrored sprites and narrowed to short before
			// the view-relative X is added. For example, hit damage 20, mirrored, with offset X
			// 100 gives x = 80. Hit type counts tenths, so 15 gives scale 1.5.
			final int x = (short) (isMirrored() ? -frame.getHitDamage()
					: frame.getHitDamage()) + getOffsetX();
			final int y = getOffsetY() + frame.getHitStun();
			final float scale = frame.getHitType() / 10F;
			ScriptSystem.getInstance().getTicker().setViewport(x, y, scale);
			break;
		}
		case 7:
			disableOverlay();
			break;
		case 8: {
			// Same computation as kind 6, but it targets the secondary viewport.
			final int x = (short) (isMirrored() ? -frame.getHitDamage()
					: frame.getHitDamage()) + getOffsetX();
			final int y = getOffsetY() + frame.getHitStun();
			final float scale = frame.getHitType() / 10F;
			ScriptSystem.getInstance().getTicker().setSecondaryViewport(x, y,
					scale);
			break;
		}
		case 9:
			disableSecondaryOverlay();
			break;
		}
	}

	/**
	 * Subtracts the map offset plus target minus margin from X and narrows to short, so a result
	 * outside the short range wraps.
	 */
	public final short getOffsetX() {
		return (short) (getX() - (TileMap.getOffsetX() + TileMap.getTargetX() - TileMap
				.getMarginX()));
	}

	public final short getOffsetY() {
		return (short) (getY() - (TileMap.getOffsetY() + TileMap.getTargetY() - TileMap
				.getMarginY()));
	}
}
