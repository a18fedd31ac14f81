/*
 * Holds one system variable, either a single int or an int array, chosen by the kind byte. read
 * must run first: it sets the kind, allocates the array for array kinds and adds to a static
 * counter. load and save then move the value to and from an archive stream, with a short length
 * prefix for arrays. The get, set and add methods throw a RuntimeException when used on the wrong
 * kind.
 */
package com.fennorix.engine.data2;

import com.fennorix.core.io.Loadable;
import com.fennorix.io.storage.Saveable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class SysVariable implements Loadable, Saveable, GameRecord {

	/**
	 * These counters are shared by all instances and only grow in read, so they total every record
	 * read since the class loaded. Only kinds 0 and 3 add to the super count, and only kinds 1 and
	 * 4 add to the archive count.
	 */
	private static int archiveVariableCount = 0;
	private static int superVariableCount = 0;

	private byte kind;
	private int scalar;
	private int[] array;

	protected SysVariable() {
	}

	public final static int getArchiveVariableCount() {
		return archiveVariableCount;
	}

	public final static int getSuperVariableCount() {
		return superVariableCount;
	}

	/**
	 * 载入数据
	 * 
	 * @param dis
	 */
	@Override
	public final void load(DataInputStream dis) throws IOException {
		// Kinds up to 2, including negative bytes, are scalar. Kinds 3 and above use the array
		// allocated in read.
		if (kind <= 2) {
			scalar = dis.readInt();
		} else {
			short size = dis.readShort();
			for (int t = 0; t < size; t++) {
				// Stored entries beyond the array length are still read, which keeps the stream
				// aligned for the next record. For example, 5 stored ints loaded into an array of
				// 3 keep the first 3 and skip 2. A shorter stored count leaves the remaining
				// entries unchanged.
				if (t < array.length)
					array[t] = dis.readInt();
				else
					dis.readInt();
			}
		}
	}

	/**
	 * 存储数据
	 * 
	 * @param dos
	 */
	@Override
	public final void save(DataOutputStream dos) throws IOException {
		if (kind <= 2) {
			dos.writeInt(scalar);
		} else {
			// This length is the prefix that load reads back.
			dos.writeShort(array.length);
			for (int value : array) {
				dos.writeInt(value);
			}
		}
	}

	/**
	 * 读入
	 * 
	 * @param is
	 * @throws IOException
	 */
	@Override
	public final GameRecord read(DataInputStream is) throws IOException {
		kind = is.readByte();
		switch (kind) {
		case 0:
			superVariableCount++;
			break;
		case 1:
			archiveVariableCount++;
			break;
		case 3:
			superVariableCount++;
			break;
		case 4:
			archiveVariableCount++;
			break;
		}
		// Only array kinds carry a length in the stream. A negative length throws
		// NegativeArraySizeException.
		if (kind >= 3) {
			array = new int[is.readShort()];
		}
		return this;
	}

	/**
	 * @param value
	 */
	public final void addValue(int value) {
		// Works for scalar kinds only. Callers should pick the overload that matches getKind.
		if (kind > 2)
			throw new RuntimeException("addValue(value)不能设置数组数据");
		else
			scalar += value;
	}

	/**
	 * @param idx
	 * @param value
	 */
	public final void addValue(int idx, int value) {
		if (kind < 3)
			throw new RuntimeException("addValue(id,value)不能设置单个系统变量数据");
		else
			array[idx] += value;
	}

	/**
	 * @return the kind
	 */
	public final byte getKind() {
		return kind;
	}

	/**
	 * Zeroes the value in place. The array keeps its length.
	 */
	public final void reset() {
		if (kind <= 2)
			scalar = 0;
		else {
			for (int n = 0; n < array.length; n++) {
				array[n] = 0;
			}
		}
	}

	/**
	 * @return the scalar
	 */
	public final int getValue() {
		if (kind > 2)
			throw new RuntimeException("getValue()不能获取数组数据");
		else
			return scalar;
	}

	/**
	 * @return the array value at idx
	 */
	public final int getValue(int idx) {
		// An idx outside 0 to length-1 throws ArrayIndexOutOfBoundsException.
		if (kind < 3)
			throw new RuntimeException("getValue(id)不能获取单个系统变量数据");
		else
			return array[idx];
	}

	/**
	 * @return the array
	 */
	public final int[] getValues() {
		// Returns the live array, so writes through it change this variable and what save writes.
		if (kind < 3)
			throw new RuntimeException("getValues()不能获取单个系统变量数据");
		else
			return array;
	}

	/**
	 * 销毁
	 */
	@Override
	public final void freeResources() {
		array = null;
	}

	/**
	 * @param scalar the scalar to set
	 */
	public final void setValue(int scalar) {
		if (kind > 2)
			throw new RuntimeException("setValue(value)不能设置数组数据");
		else
			this.scalar = scalar;
	}

	/**
	 * @param idx
	 * @param value
	 */
	public final void setValue(int idx, int value) {
		if (kind < 3)
			throw new RuntimeException("setValue(id,value)不能设置单个系统变量数据");
		else
			array[idx] = value;
	}
}
