package com.fennorix.app.addin.ads;

import android.content.DialogInterface;

import com.fennorix.app.entry.EntryDelegate;

final class GameExitMoreGameListener
  implements DialogInterface.OnClickListener
{
  private final AdManager manager;
  
  GameExitMoreGameListener(AdManager paramAdManager)
  {
    this.manager = paramAdManager;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
    this.manager.openMoreGames();
    this.manager.entry.logEvent("clickGameExitMoreGame", EntryDelegate.NO_ARGS);
    System.gc();
  }
}
