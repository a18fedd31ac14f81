package com.fennorix.platform.util;

import java.util.HashMap;

// int -> int map; get() answers -1 for a key that was never put.
public final class IntMap {
    private final HashMap values = new HashMap();

    public final void put(int key, int value) {
        values.put(Integer.valueOf(key), Integer.valueOf(value));
    }

    public final int get(int key) {
        Integer value = (Integer) values.get(Integer.valueOf(key));
        return value != null ? value.intValue() : -1;
    }

    public final void clear() {
        values.clear();
    }
}
