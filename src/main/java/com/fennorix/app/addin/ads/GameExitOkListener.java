/*
 * Quit or Exit button of the exit dialog. It dismisses the dialog and logs the click, then calls
 * superExit on the entry, so the event is recorded before the exit runs.
 */
package com.fennorix.app.addin.ads;

import android.content.DialogInterface;

import com.fennorix.app.entry.EntryDelegate;

final class GameExitOkListener
  implements DialogInterface.OnClickListener
{
  private final AdManager manager;
  
  GameExitOkListener(AdManager manager)
  {
    this.manager = manager;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    this.manager.entry.logEvent("clickGameExitOK", EntryDelegate.NO_ARGS);
    this.manager.entry.superExit();
  }
}
