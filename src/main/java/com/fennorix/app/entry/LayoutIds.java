package com.fennorix.app.entry;

public final class LayoutIds {
    public static int layoutBase;
    public static int layoutPanel;
    public static int layoutMain;
}
