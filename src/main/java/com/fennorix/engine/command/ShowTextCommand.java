/*
 * Shows a text notice. load reads a message id and the display style. bind resolves an optional
 * target entity. execute looks up the text and adds either a positioned or a centred notice to the
 * NoticeManager singleton, attached to the chosen entity. release clears the target.
 */
package com.fennorix.engine.command;

import com.fennorix.core.io.Loadable;
import com.fennorix.engine.game.effect.BaseEffect;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.form.NoticeManager;
import com.fennorix.engine.scene.ScriptSystem;
import java.io.DataInputStream;
import java.io.IOException;

public class ShowTextCommand extends BaseEffect implements Loadable {
	@Override
	public final void bind(AnimatedEntity caller) {
		super.bind(caller);
		// A targetSlot of -1 means no target, so the field stays null. bind reads targetSlot, so
		// load must run first.
		if (this.targetSlot != -1) {
			this.target = this.resolveTarget(caller, this.targetSlot);
		}

	}

	@Override
	public final void load(DataInputStream in) {
		try {
			this.messageId = in.readInt();
			this.fontId = in.readByte();
			this.backgroundColor = in.readInt();
			this.textColor = in.readInt();
			this.beforeColor = in.readInt();
			this.afterColor = in.readInt();
			this.minWidth = in.readShort();
			this.displayX = in.readShort();
			this.displayY = in.readShort();
			this.horizontalAlign = in.readByte();
			this.targetSlot = in.readShort();
			// The icon id is stored as a short but widened into an int field.
			this.iconId = in.readShort();
		} catch (IOException ex) {
			throw rethrow(ex);
		}
	}

	@Override
	public final int execute(AnimatedEntity caller) {
		AnimatedEntity shown = null;
		if (this.targetSlot != -1) {
			// With a resolved target, the notice attaches to its clone from resolveClone. If
			// resolution gave null, it attaches to the caller. With targetSlot -1, the notice
			// attaches to no entity.
			shown = this.target != null ? caller.resolveClone(this.target) : caller;
		}

		// The text is looked up by id on every execution.
		String text = ScriptSystem.getInstance().getText(this.messageId);
		// Both coordinates must be non-negative for a positioned notice. For example, displayX 10
		// with displayY -1 falls through to the centred notice. The centred form takes no after
		// colour, position or alignment.
		if (this.displayX >= 0 && this.displayY >= 0) {
			NoticeManager.getInstance().addNotice(text, this.fontId,
					this.backgroundColor, this.textColor, this.beforeColor, this.afterColor,
					this.minWidth, -1, this.displayX,
					this.displayY, this.horizontalAlign, shown,
					this.iconId);
		} else {
			NoticeManager.getInstance().addCenteredNotice(text, this.fontId,
					this.backgroundColor, this.textColor, this.beforeColor,
					this.minWidth, shown, this.iconId);
		}

		return 0;
	}

	@Override
	public final void release() {
		super.release();
		// Dropping the entity reference is all this command adds to the base release.
		this.target = null;
	}

	@Override
	public String toString() {
		return super.toString();
	}

	// Rethrows the checked exception unchanged, without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private AnimatedEntity target;
	private int messageId;
	private byte fontId;
	private int backgroundColor;
	private int textColor;
	private int beforeColor;
	private int afterColor;
	private short minWidth;
	private short displayX;
	private short displayY;
	private byte horizontalAlign;
	private short targetSlot;
	private int iconId;
}
