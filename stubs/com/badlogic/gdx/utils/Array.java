// Stand-in for libGDX (outside code): utils.Array (items in a, size in b).
package com.badlogic.gdx.utils;

import java.util.Iterator;

/**
 * A growable list whose iterator's next() reads past size unchecked, unlike libGDX, which throws
 * NoSuchElementException there.
 */
public class Array<T> implements Iterable<T> {

	/** items */
	public Object[] a = new Object[16];

	/** size */
	public int b;

	public void add(T value) {
		if (b == a.length) {
			a = java.util.Arrays.copyOf(a, Math.max(8, b * 2));
		}
		a[b++] = value;
	}

	@SuppressWarnings("unchecked")
	public T get(int index) {
		if (index >= b) {
			throw new IndexOutOfBoundsException("index can't be >= size: " + index + " >= " + b);
		}
		return (T) a[index];
	}

	public Iterator<T> iterator() {
		return new Iterator<T>() {
			int i;

			public boolean hasNext() {
				return i < b;
			}

			@SuppressWarnings("unchecked")
			public T next() {
				return (T) a[i++];
			}
		};
	}
}
