/*
 * Dialog click handler that dismisses the dialog whichever button was pressed, holding a reference
 * to an entry.
 */
package com.fennorix.app.entry;

import android.content.DialogInterface;

final class ExitCancelListener implements DialogInterface.OnClickListener {
    final Entry owner;

    ExitCancelListener(Entry entry) {
        this.owner = entry;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
