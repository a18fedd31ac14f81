/*
 * Cancel button for Entry.showMessageBox dialogs: it dismisses the dialog, then reports choice 1
 * to the request's callback if there is one, so callers can tell cancel from the OK button's 0.
 */
package com.fennorix.app.entry;

import android.content.DialogInterface;

final class NegativeClickListener implements DialogInterface.OnClickListener {
    final Entry owner;
    final DialogRequest request;

    NegativeClickListener(Entry entry, DialogRequest dialogRequest) {
        this.owner = entry;
        this.request = dialogRequest;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        if (request.callback != null) {
            request.callback.onChoice(1);
        }
    }
}
