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
		if (this.targetSlot != -1) {
			this.target = this.resolveTarget(caller, this.targetSlot);
		}

	}

	@Override
	public final void load(DataInputStream in) {
		try {
			this.messageId = in.readInt();
			this.alignment = in.readByte();
			this.xPosition = in.readInt();
			this.yPosition = in.readInt();
			this.width = in.readInt();
			this.height = in.readInt();
			this.colorIndex = in.readShort();
			this.shadowOffsetX = in.readShort();
			this.shadowOffsetY = in.readShort();
			this.lineSpacing = in.readByte();
			this.targetSlot = in.readShort();
			this.duration = in.readShort();
		} catch (IOException ex) {
			throw rethrow(ex);
		}
	}

	@Override
	public final int execute(AnimatedEntity caller) {
		AnimatedEntity shown = null;
		if (this.targetSlot != -1) {
			shown = this.target != null ? caller.resolveClone(this.target) : caller;
		}

		String text = ScriptSystem.getInstance().getText(this.messageId);
		if (this.shadowOffsetX >= 0 && this.shadowOffsetY >= 0) {
			NoticeManager.getInstance().addNotice(text, this.alignment,
					this.xPosition, this.yPosition, this.width, this.height,
					this.colorIndex, -1, this.shadowOffsetX,
					this.shadowOffsetY, this.lineSpacing, shown,
					this.duration);
		} else {
			NoticeManager.getInstance().addCenteredNotice(text, this.alignment,
					this.xPosition, this.yPosition, this.width,
					this.colorIndex, shown, this.duration);
		}

		return 0;
	}

	@Override
	public final void release() {
		super.release();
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
	private byte alignment;
	private int xPosition;
	private int yPosition;
	private int width;
	private int height;
	private short colorIndex;
	private short shadowOffsetX;
	private short shadowOffsetY;
	private byte lineSpacing;
	private short targetSlot;
	private int duration;
}
