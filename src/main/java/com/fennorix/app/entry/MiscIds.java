/*
 * Holds one static int id field, zero unless assigned.
 */
package com.fennorix.app.entry;

public final class MiscIds {
    public static int miscId;
}
