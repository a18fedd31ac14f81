/*
 * Cancel button of the exit dialog. It dismisses the dialog without exiting, logs the click
 * through the entry, then requests a garbage collection.
 */
package com.fennorix.app.addin.ads;

import android.content.DialogInterface;

import com.fennorix.app.entry.EntryDelegate;

final class GameExitCancelListener
  implements DialogInterface.OnClickListener
{
  private final AdManager manager;
  
  GameExitCancelListener(AdManager manager)
  {
    this.manager = manager;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    this.manager.entry.logEvent("clickGameExitCancel", EntryDelegate.NO_ARGS);
    System.gc();
  }
}
