/*
 * Holds one descriptor record. read takes a name ID, a type byte and a description ID from the
 * stream, in that order. getName and getDescription turn those IDs into strings through the script
 * system's text table on every call.
 */
package com.fennorix.engine.data2;

import com.fennorix.engine.scene.ScriptSystem;

import java.io.DataInputStream;
import java.io.IOException;

public final class Descriptor implements GameRecord {
	private int nameId;// 名称ID
	private byte type;// 描述类型
	private int descriptionId;
	/**
	 * read does not fill this field. It starts at zero and changes only through setValue.
	 */
	private short value;

	protected Descriptor() {
	}

	@Override
	public final GameRecord read(DataInputStream dis) throws IOException {
		nameId = dis.readInt();
		type = dis.readByte();
		descriptionId = dis.readInt();
		return this;
	}

	public final String getDescription() {
		return ScriptSystem.getInstance().getText(descriptionId);
	}

	public final String getName() {
		return ScriptSystem.getInstance().getText(nameId);
	}

	/**
	 * @return the type
	 */
	public final byte getType() {
		return type;
	}

	/**
	 * @return the value
	 */
	public final short getValue() {
		return value;
	}

	/**
	 * 销毁
	 */
	@Override
	public final void freeResources() {

	}

	/**
	 * @param value the value to set
	 */
	public final void setValue(short value) {
		this.value = value;
	}

}
