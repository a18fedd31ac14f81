/*
 * Reads a fixed-size header record. The layout is three ints, three bytes, five shorts and then 32
 * ints, so each read consumes 12 + 3 + 10 + 128 = 153 bytes. Only index and the int block are
 * exposed afterwards.
 */
package com.fennorix.engine.data2;

import java.io.DataInputStream;
import java.io.IOException;

public final class RecordHeader implements GameRecord {
	private int key;
	private int offset;
	private int size;

	private byte flagA;
	private byte flagB;
	private byte flagC;

	private short columns;
	private short rows;
	private short stride;
	private short depth;
	private short index;

	/**
	 * The array always has 32 slots and read fills every one. Because freeResources sets it to
	 * null, read must not run after freeResources.
	 */
	private int[] data = new int[32];

	protected RecordHeader() {
	}

	public final short getIndex() {
		return index;
	}

	/**
	 * 读入
	 * 
	 * @param is
	 * @throws IOException
	 */
	@Override
	public final GameRecord read(DataInputStream is) throws IOException {
		// 转入
		this.key = is.readInt();// int
		this.offset = is.readInt();// int
		this.size = is.readInt();// int

		this.flagA = is.readByte();// byte
		this.flagB = is.readByte();// byte
		this.flagC = is.readByte();// byte

		this.columns = is.readShort();// short
		this.rows = is.readShort();// short
		this.stride = is.readShort();// short
		this.depth = is.readShort();// short
		this.index = is.readShort();// short

		for (int t = 0; t < data.length; t++) {
			this.data[t] = is.readInt();// int
		}
		return this;
	}

	/**
	 * Returns the internal array itself, so caller writes show up here. It returns null after
	 * freeResources.
	 */
	public final int[] getData() {
		return data;
	}

	/**
	 * 停止
	 */
	@Override
	public final void freeResources() {
		data = null;
	}

}
