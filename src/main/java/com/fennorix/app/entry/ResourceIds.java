/*
 * Five static int ids for resources, each zero until assigned.
 */
package com.fennorix.app.entry;

public final class ResourceIds {
    public static int resourceIdA;
    public static int resourceIdB;
    public static int resourceIdC;
    public static int resourceIdD;
    public static int resourceIdE;
}
