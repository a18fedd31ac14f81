/*
 * Carries a message box's title, message and choice callback from Entry.showMessageBox to the
 * handler and button listeners.
 */
package com.fennorix.app.entry;

import com.fennorix.core.view.ViewConfig;

public final class DialogRequest {
    final Entry owner;
    public String title;
    public String message;
    public ViewConfig callback;

    public DialogRequest(Entry entry, String t, String m, ViewConfig viewConfig) {
        this.owner = entry;
        title = t;
        message = m;
        callback = viewConfig;
    }
}
