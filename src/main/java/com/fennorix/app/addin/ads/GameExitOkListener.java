package com.fennorix.app.addin.ads;

import android.content.DialogInterface;

import com.fennorix.app.entry.EntryDelegate;

final class GameExitOkListener
  implements DialogInterface.OnClickListener
{
  private final AdManager manager;
  
  GameExitOkListener(AdManager paramAdManager)
  {
    this.manager = paramAdManager;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
    this.manager.entry.logEvent("clickGameExitOK", EntryDelegate.NO_ARGS);
    this.manager.entry.superExit();
  }
}
