package com.fennorix.engine.util;

/**
 * 按键状态：每个键是一个位（键码 = 1 << 键序号），65536 为确定键
 */
public final class CompareHelper
{
	public static final int KEY_CONFIRM = 65536;

	// 0 本帧按下 1 按住 2 本帧松开
	public static final byte KIND_PRESSED = 0;
	public static final byte KIND_HELD = 1;
	public static final byte KIND_RELEASED = 2;

	private static int heldKeys;
	private static int pressedKeys;
	private static int releasedKeys;
	private static int pendingPressed;
	private static int pendingReleased;

	private CompareHelper() {
	}

	public static void init() {
		reset();
	}

	public static void reset() {
		heldKeys = 0;
		pressedKeys = 0;
		releasedKeys = 0;
		pendingPressed = 0;
		pendingReleased = 0;
	}

	// once per frame: the keys pressed and released since the last frame become this frame's
	public static void update() {
		pressedKeys = pendingPressed;
		releasedKeys = pendingReleased;
		// A press or release shows in pressedKeys or releasedKeys for exactly one frame, and is
		// cleared by the next update.
		pendingPressed = 0;
		pendingReleased = 0;
	}

	public static void keyPressed(int keyCode) {
		// Codes of zero or below are ignored, so the -1 of an unset index never sets or clears a
		// key.
		if (keyCode > 0) {
			heldKeys |= keyCode;
			pendingPressed |= keyCode;
		}
	}

	public static void keyReleased(int keyCode) {
		if (keyCode > 0) {
			heldKeys &= ~keyCode;
			pendingReleased |= keyCode;
		}
	}

	// key pressed in this frame
	public static boolean isPressed(int keyCode) {
		return (pressedKeys & keyCode) != 0;
	}

	// key index as stored in the data files (-1 none) to key code
	public static int toKeyCode(byte index) {
		return index < 0 ? -1 : 1 << index;
	}

	public static int toIndex(byte index) {
		return toKeyCode(index);
	}

	public static boolean compare(byte kind, byte index, boolean expected) {
		int keyCode = toKeyCode(index);
		int keys;
		switch (kind) {
		case KIND_PRESSED:
			keys = pressedKeys;
			break;
		case KIND_HELD:
			keys = heldKeys;
			break;
		default:
			keys = releasedKeys;
		}
		// A negative index never matches a key, so the result is true only when expected is false.
		// Index 2 tests bit value 4.
		return (keyCode > 0 && (keys & keyCode) != 0) == expected;
	}
}
