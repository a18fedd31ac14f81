/*
 * Resource ids of the game and panel container views in the app layout.
 */
package com.fennorix.app.entry;

import cn.sellelin.littledog.R;

public final class ViewIds {
    public static int gameContainer = R.id.game_container;
    public static int panelContainer = R.id.panel_container;
}
