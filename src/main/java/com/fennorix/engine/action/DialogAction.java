/*
 * Reads one dialog record from a stream and, when run, hands itself to the text scene at index 9
 * and switches to that scene, returning 1. The text is looked up from ScriptSystem while loading,
 * so only the resolved string is kept. The scene reads the speaker, name style, form, sprite,
 * sequence and choice values back through the getters. freeResources drops the text.
 */
package com.fennorix.engine.action;

import com.fennorix.engine.script.Conduct;
import com.fennorix.engine.script.ScriptContext;
import com.fennorix.engine.c.scene.TextScene;
import com.fennorix.engine.operation.MathUtil;
import com.fennorix.engine.scene.ScriptSystem;

import java.io.DataInputStream;

public class DialogAction extends Conduct {

	private short speakerId;
	private int nameColor;
	private byte nameFontSize;
	private byte nameMode;
	private short formId;
	private short spriteId;
	private short sequenceIndex;
	private String text;
	private short flags;
	private short choiceId;

	@Override
	public final byte execute(ScriptContext actor) {
		((TextScene) ScriptSystem.getInstance().getScene(9)).show(this);
		ScriptSystem.getInstance().switchScene(9);
		return 1;
	}

	public final short getSpeakerId() {
		return speakerId;
	}

	@Override
	public final void load(DataInputStream is) {
		try {
			// Field order and widths are fixed by the stream: flags, speaker, color (4 bytes),
			// font size and mode (1 byte each), form, sprite, sequence, text index (4 bytes),
			// choice, for 22 bytes in all.
			flags = is.readShort();
			speakerId = is.readShort();
			nameColor = is.readInt();
			nameFontSize = is.readByte();
			nameMode = is.readByte();
			formId = is.readShort();
			spriteId = is.readShort();
			sequenceIndex = is.readShort();
			int textIndex = is.readInt();
			choiceId = is.readShort();
			text = ScriptSystem.getInstance().getText(textIndex);
		} catch (Throwable localThrowable) {
			throw rethrow(localThrowable);
		}
	}

	public final int getNameColor(){
		return nameColor;
	}

	public final byte getNameFontSize(){
		return nameFontSize;
	}

	public final byte getNameMode() {
		return nameMode;
	}

	public final short getFormId() {
		return formId;
	}

	public final short getSpriteId() {
		return spriteId;
	}

	public final short getSequenceIndex() {
		return sequenceIndex;
	}

	public final String getText() {
		return text;
	}

	/**
	 * The three flag accessors test the values 1, 2 and 4 against the same flags field.
	 */
	public final boolean isClipped(){
		return MathUtil.hasFlag(flags, 1);
	}

	public final boolean isLocked(){
		return MathUtil.hasFlag(flags, 2);
	}

	public final boolean hasChoice(){
		return MathUtil.hasFlag(flags, 4);
	}

	public final short getChoiceId() {
		return choiceId;
	}

	@Override
	public final void freeResources() {
		super.freeResources();
		text = null;
	}

	@Override
	public String toString() {
		return super.toString();
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased at run time, so the original throwable propagates unchanged, and
		// at the call site T is taken as RuntimeException, which lets checked stream exceptions
		// leave load.
		throw (T) thrown;
	}
}
