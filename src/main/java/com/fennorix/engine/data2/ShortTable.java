/*
 * Reads a record made of two ints, a byte and a short, followed by three lists of short IDs. Each
 * list is prefixed by its own one-byte count, so the lists must be read in order. Only the second
 * and third lists are exposed. freeResources drops all three lists.
 */
package com.fennorix.engine.data2;

import java.io.DataInputStream;
import java.io.IOException;

public final class ShortTable implements GameRecord {
	private short[] primaryIds;// 首层短表ID
	private short[] secondaryIds;// 次层短表ID
	private short[] tertiaryIds;// 末层短表ID

	private int code;
	private int flags;
	private byte kind;
	private short level;

	protected ShortTable() {
	}

	/**
	 * @return the secondary ids
	 */
	public final short[] getSecondaryIds() {
		return secondaryIds;
	}

	/**
	 * 读入
	 * 
	 * @param dis
	 */
	@Override
	public final GameRecord read(DataInputStream dis) throws IOException {
		code = dis.readInt();
		flags = dis.readInt();
		kind = dis.readByte();
		level = dis.readShort();
		// The count is a signed byte, so a list holds at most 127 IDs. A count byte with its top
		// bit set gives a negative size, and the allocation throws NegativeArraySizeException.
		short size = (short) dis.readByte();
		primaryIds = new short[size];
		for (int n = 0; n < size; n++) {
			primaryIds[n] = dis.readShort();
		}

		// The second list uses the same layout. For example, a count of 3 reads the next 6 bytes
		// as three shorts.
		size = (short) dis.readByte();
		secondaryIds = new short[size];
		for (int n = 0; n < size; n++) {
			secondaryIds[n] = dis.readShort();
		}

		size = (short) dis.readByte();
		tertiaryIds = new short[size];
		for (int n = 0; n < size; n++) {
			tertiaryIds[n] = dis.readShort();
		}

		return this;
	}

	/**
	 * @return the tertiary ids
	 */
	public final short[] getTertiaryIds() {
		return tertiaryIds;
	}

	/**
	 * 销毁
	 */
	@Override
	public final void freeResources() {
		primaryIds = null;
		secondaryIds = null;
		tertiaryIds = null;
	}
}
