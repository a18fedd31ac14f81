/*
 * OK button of Entry's exit dialog: it dismisses the dialog, then runs the inherited onDispose
 * through superExit.
 */
package com.fennorix.app.entry;

import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener {
    final Entry owner;

    ExitClickListener(Entry entry) {
        this.owner = entry;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        owner.superExit();
    }
}
