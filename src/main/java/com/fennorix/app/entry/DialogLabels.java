/*
 * Fixed English labels for the exit dialog and its buttons, plus a button for viewing an ad.
 */
package com.fennorix.app.entry;

public final class DialogLabels {
    public static final String CANCEL = "Cancel";
    public static final String MORE_GAMES = "More Games";
    public static final String QUIT = "Quit";
    public static final String EXIT_TITLE = "Exit the game?";
    public static final String EXIT = "Exit";
    public static final String VIEW_AD = "View";
}
