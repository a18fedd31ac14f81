package com.fennorix.app.entry;

public interface EntryDelegate {
    Object NO_ARGS[] = new Object[0]; 
    Object filter(Object p);
    void pause();
    void logEvent(String event, Object... objArray);
    void resume();
    void destroy();
}
