/*
 * View Ad button, used when the exit dialog has no picture. It dismisses the dialog and opens the
 * store page through openGooglePlay, which relies on the selectedIndex set when the dialog was
 * built.
 */
package com.fennorix.app.addin.ads;

import android.content.DialogInterface;

import com.fennorix.app.entry.EntryDelegate;

final class GameExitPicAdListener
  implements DialogInterface.OnClickListener
{
  private final AdManager manager;
  
  GameExitPicAdListener(AdManager manager)
  {
    this.manager = manager;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    this.manager.openGooglePlay();
    this.manager.entry.logEvent("clickGameExitPicAd", EntryDelegate.NO_ARGS);
  }
}
