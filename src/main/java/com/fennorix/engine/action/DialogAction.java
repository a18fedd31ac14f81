package com.fennorix.engine.action;

import com.fennorix.engine.script.Conduct;
import com.fennorix.engine.script.ScriptContext;
import com.fennorix.engine.c.scene.TextScene;
import com.fennorix.engine.operation.MathUtil;
import com.fennorix.engine.scene.ScriptSystem;

import java.io.DataInputStream;

public class DialogAction extends Conduct {

	private short targetId;
	private int amount;
	private byte direction;
	private byte speed;
	private short x;
	private short y;
	private short width;
	private String text;
	private short flags;
	private short nextIndex;

	@Override
	public final byte execute(ScriptContext actor) {
		((TextScene) ScriptSystem.getInstance().getScene(9)).show(this);
		ScriptSystem.getInstance().switchScene(9);
		return 1;
	}

	public final short getTargetId() {
		return targetId;
	}

	@Override
	public final void load(DataInputStream is) {
		try {
			flags = is.readShort();
			targetId = is.readShort();
			amount = is.readInt();
			direction = is.readByte();
			speed = is.readByte();
			x = is.readShort();
			y = is.readShort();
			width = is.readShort();
			int textIndex = is.readInt();
			nextIndex = is.readShort();
			text = ScriptSystem.getInstance().getText(textIndex);
		} catch (Throwable localThrowable) {
			throw rethrow(localThrowable);
		}
	}

	public final int getAmount(){
		return amount;
	}

	public final byte getDirection(){
		return direction;
	}

	public final byte getSpeed() {
		return speed;
	}

	public final short getX() {
		return x;
	}

	public final short getY() {
		return y;
	}

	public final short getWidth() {
		return width;
	}

	public final String getText3() {
		return text;
	}

	public final boolean isVisible(){
		return MathUtil.hasFlag(flags, 1);
	}

	public final boolean isLocked(){
		return MathUtil.hasFlag(flags, 2);
	}

	public final boolean isSolid(){
		return MathUtil.hasFlag(flags, 4);
	}

	public final short getNextIndex() {
		return nextIndex;
	}

	@Override
	public final void stop2() {
		super.stop2();
		text = null;
	}

	@Override
	public String toString() {
		return super.toString();
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
