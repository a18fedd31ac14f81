/*
 * Only button of the reload prompt: it dismisses the prompt, then runs the inherited reload
 * through Entry.superReload.
 */
package com.fennorix.app.entry;

import android.content.DialogInterface;

final class ReloadClickListener implements DialogInterface.OnClickListener {
    final Entry owner;

    ReloadClickListener(Entry entry) {
        this.owner = entry;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        owner.superReload();
    }
}
