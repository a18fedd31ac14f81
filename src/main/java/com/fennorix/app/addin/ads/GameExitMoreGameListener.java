/*
 * More Games button of the exit dialog. It dismisses the dialog, opens the more-games page through
 * openMoreGames, logs the click and requests a garbage collection; the app does not exit.
 */
package com.fennorix.app.addin.ads;

import android.content.DialogInterface;

import com.fennorix.app.entry.EntryDelegate;

final class GameExitMoreGameListener
  implements DialogInterface.OnClickListener
{
  private final AdManager manager;
  
  GameExitMoreGameListener(AdManager manager)
  {
    this.manager = manager;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    this.manager.openMoreGames();
    this.manager.entry.logEvent("clickGameExitMoreGame", EntryDelegate.NO_ARGS);
    System.gc();
  }
}
