/*
 * Growable array list of sprites with bounds-checked access and an iterator that re-reads the
 * current count on each step, so items appended while iterating are still visited.
 */
package com.fennorix.engine.actor;

import java.util.Iterator;

// List of the scene's active sprites. The backing array is live: the scene shifts
// its entries with System.arraycopy before setting a slot.
public final class SpriteList implements Iterable {
    private Object[] items;
    private int count;

    public SpriteList(int capacity) {
        // Zero or negative capacities become 1, so the array always has at least one slot.
        items = new Object[capacity > 0 ? capacity : 1];
    }

    private void grow(int needed) {
        if (needed > items.length) {
            // Grows to at least double the length: a full list of 4 that takes one more item moves
            // to 8 slots, not 5.
            Object[] bigger = new Object[Math.max(needed, items.length << 1)];
            System.arraycopy(items, 0, bigger, 0, count);
            items = bigger;
        }
    }

    public final int size() {
        return count;
    }

    public final Object get(int index) {
        if (index < 0 || index >= count) {
            throw new IndexOutOfBoundsException("index " + index + ", size " + count);
        }
        return items[index];
    }

    public final void add(Object item) {
        grow(count + 1);
        items[count++] = item;
    }

    public final void add(int index, Object item) {
        if (index < 0 || index > count) {
            throw new IndexOutOfBoundsException("index " + index + ", size " + count);
        }
        grow(count + 1);
        // Shifts the tail one slot right before writing; an index equal to size simply appends.
        System.arraycopy(items, index, items, index + 1, count - index);
        items[index] = item;
        count++;
    }

    public final Object set(int index, Object item) {
        Object old = get(index);
        items[index] = item;
        return old;
    }

    /**
     * Returns the live array, including unused slots past size; writes through it bypass the
     * bounds checks and do not change count.
     */
    public final Object[] getBackingArray() {
        return items;
    }

    public final void clear() {
        // Nulls the used slots so removed sprites are not kept reachable; the array keeps its
        // grown length.
        for (int i = 0; i < count; i++) {
            items[i] = null;
        }
        count = 0;
    }

    @Override
    public final Iterator iterator() {
        return new Iterator() {
            private int next;

            @Override
            public boolean hasNext() {
                return next < count;
            }

            @Override
            public Object next() {
                return get(next++);
            }
        };
    }
}
