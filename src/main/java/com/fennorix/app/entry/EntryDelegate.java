/*
 * Receives Entry's lifecycle calls, event logs and value filtering; NO_ARGS is a shared empty
 * argument array.
 */
package com.fennorix.app.entry;

public interface EntryDelegate {
    Object NO_ARGS[] = new Object[0]; 
    Object filter(Object value);
    void pause();
    void logEvent(String event, Object... args);
    void resume();
    void destroy();
}
