/*
 * Stateless static helpers for collision tests, script-style comparisons and arithmetic, random
 * numbers, angles, packed longs, numeric string checks and length-prefixed arrays on data streams.
 * All random values come from one shared Random instance.
 */
package com.fennorix.base.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

/**
 * 计算工具：碰撞、比较、运算、随机数与数组读写
 */
public final class Collision {

	private static final Random RANDOM = new Random();

	private Collision() {
	}

	/** 点(px,py)是否在矩形内 */
	public static boolean overlaps(int px, int py, int x, int y, int w, int h) {
		return px >= x && px < x + w && py >= y && py < y + h;
	}

	/** 两矩形是否相交 */
	public static boolean overlaps(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		// Comparisons are strict, so rectangles that only touch along an edge do not overlap: (0,
		// 0, 10, 10) and (10, 0, 5, 5) give false.
		return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
	}

	/**
	 * 比较
	 * @param op 比较符（0等于 1不等于 2大于 3小于 4大于等于 5小于等于）
	 */
	public static boolean compare(int value, byte op, int operand) {
		switch (op) {
			case 0: return value == operand;
			case 1: return value != operand;
			case 2: return value > operand;
			case 3: return value < operand;
			case 4: return value >= operand;
			case 5: return value <= operand;
			default: return false;
		}
	}

	/**
	 * 四则运算
	 * @param op 运算符（0加 1减 2乘 3除 4取余）
	 */
	public static int calculate(int value, byte op, int operand) {
		switch (op) {
			case 0: return value + operand;
			case 1: return value - operand;
			case 2: return value * operand;
			// A zero divisor yields 0 instead of throwing ArithmeticException, and an unknown op
			// returns value unchanged.
			case 3: return operand == 0 ? 0 : value / operand;
			case 4: return operand == 0 ? 0 : value % operand;
			default: return value;
		}
	}

	/** 以 num/den 的概率返回 true */
	public static boolean chance(int num, int den) {
		// den must be positive, since Random.nextInt throws otherwise; num of 0 never succeeds and
		// num of den or more always does.
		return RANDOM.nextInt(den) < num;
	}

	/** [min, max] 之间的随机数 */
	public static int randomBetween(int min, int max) {
		// Both bounds are inclusive: min 3 and max 5 draw nextInt(3) and give 3, 4 or 5; a
		// reversed or equal range returns min.
		return max <= min ? min : min + RANDOM.nextInt(max - min + 1);
	}

	/** [0, n) 之间的随机下标 */
	public static int randomIndex(int n) {
		return RANDOM.nextInt(n);
	}

	/** 方向角（度，0 向右，顺时针） */
	public static int angle(int dx, int dy) {
		int deg = (int) Math.round(Math.toDegrees(Math.atan2(dy, dx)));
		// atan2 gives -180 to 180 and screen y grows downward, so (0, -1) gives -90, shifted to
		// 270; results stay within 0 to 359.
		return deg < 0 ? deg + 360 : deg;
	}

	public static int distance(int dx, int dy) {
		// Squares are taken in double so large offsets do not overflow int; the root is truncated,
		// so (3, 4) gives 5 and (1, 1) gives 1.
		return (int) Math.sqrt((double) dx * dx + (double) dy * dy);
	}

	public static int projectX(int speed, int angle) {
		return (int) Math.round(speed * Math.cos(Math.toRadians(angle)));
	}

	public static int projectY(int speed, int angle) {
		return (int) Math.round(speed * Math.sin(Math.toRadians(angle)));
	}

	/** 两个 int 合为一个 long */
	public static long combine(int high, int low) {
		// low is masked to 32 bits so its sign bits do not fill the high half; combine(1, -1)
		// splits back into high 1 and low -1.
		return ((long) high << 32) | (low & 0xFFFFFFFFL);
	}

	public static int high(long value) {
		return (int) (value >>> 32);
	}

	public static int low(long value) {
		return (int) value;
	}

	public static boolean isInteger(String s) {
		try {
			// A null string throws NullPointerException on trim, which is caught here, so null
			// reports false.
			Integer.parseInt(s.trim());
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	public static boolean isNumber(String s) {
		try {
			Double.parseDouble(s.trim());
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	/** 读取以 short 长度开头的 short 数组 */
	public static short[] readShorts(DataInputStream in) throws IOException {
		// The format is a signed short count followed by the entries, mirroring writeShorts; a
		// negative count throws NegativeArraySizeException.
		short[] values = new short[in.readShort()];
		for (int i = 0; i < values.length; i++) {
			values[i] = in.readShort();
		}
		return values;
	}

	/** 读取以 short 长度开头的 int 数组 */
	public static int[] readInts(DataInputStream in) throws IOException {
		int[] values = new int[in.readShort()];
		for (int i = 0; i < values.length; i++) {
			values[i] = in.readInt();
		}
		return values;
	}

	public static void writeShorts(short[] values, DataOutputStream out) throws IOException {
		out.writeShort(values.length);
		for (short v : values) {
			out.writeShort(v);
		}
	}

	public static void writeInts(int[] values, DataOutputStream out) throws IOException {
		out.writeShort(values.length);
		for (int v : values) {
			out.writeInt(v);
		}
	}
}
