package com.fennorix.app.addin.ads;

import android.content.DialogInterface;

import com.fennorix.app.entry.EntryDelegate;

final class GameExitPicAdListener
  implements DialogInterface.OnClickListener
{
  private final AdManager manager;
  
  GameExitPicAdListener(AdManager paramAdManager)
  {
    this.manager = paramAdManager;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
    this.manager.openGooglePlay();
    this.manager.entry.logEvent("clickGameExitPicAd", EntryDelegate.NO_ARGS);
  }
}
