/*
 * Layout resource ids; Entry uses layoutMain when a banner addin is present.
 */
package com.fennorix.app.entry;

import cn.sellelin.littledog.R;

public final class LayoutIds {
    public static int layoutBase;
    public static int layoutPanel;
    public static int layoutMain = R.layout.entry_main;
}
