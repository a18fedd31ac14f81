/*
 * Decodes the codes posted to Entry's handler and acts on them on the handler's looper thread: 0
 * means exit, 1 a message box, 2 and 3 CommandCenter attach and detach, and 4 a reload prompt.
 */
package com.fennorix.app.entry;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.fennorix.app.addin.command.CommandCenter;

final class MessageHandlerCallback implements Handler.Callback {
    final Entry owner;

    MessageHandlerCallback(Entry entry) {
        this.owner = entry;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Code 0 comes from onDispose: the billing addin's consume gets the first say, and
                // without one the exit confirmation dialog is shown.
                owner.billingAddin = owner.findBillingAddin();
                if (owner.billingAddin != null) {
                    owner.billingAddin.consume(owner);
                } else {
                    owner.showExitDialog();
                }
                break;
            case 1:
                // msg.obj must be the DialogRequest posted by showMessageBox; failures while
                // building or showing the dialog are only logged.
                final DialogRequest req = (DialogRequest) msg.obj;
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(owner);
                    builder.setTitle(req.title);
                    builder.setMessage(req.message);
                    builder.setCancelable(false);
                    builder.setPositiveButton(StringIds.ok,
                            new PositiveClickListener(owner, req));
                    builder.setNegativeButton(StringIds.cancel,
                            new NegativeClickListener(owner, req));
                    builder.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                // Codes 2 and 3 attach the owner to the CommandCenter singleton and detach it
                // again.
                CommandCenter.getInstance().attach(owner);
                break;
            case 3:
                CommandCenter.getInstance().detach();
                break;
            case 4:
                // This prompt has only an OK button and cannot be cancelled, so closing it always
                // runs superReload.
                AlertDialog.Builder builder = new AlertDialog.Builder(owner);
                builder.setTitle(owner.getString(StringIds.dialogTitle));
                builder.setMessage(StringIds.reloadMessage);
                builder.setCancelable(false);
                builder.setPositiveButton(StringIds.ok,
                        new ReloadClickListener(owner));
                builder.show();
                break;
        }

        // Returning false lets Handler.handleMessage run too, which does nothing for a plain
        // Handler.
        return false;
    }
}
