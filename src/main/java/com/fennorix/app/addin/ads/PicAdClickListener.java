/*
 * Click on the ad picture in the exit dialog. It opens the selected ad through openGooglePlay
 * without dismissing the dialog and logs the same event as the View Ad button.
 */
package com.fennorix.app.addin.ads;

import android.view.View;

import com.fennorix.app.entry.EntryDelegate;

final class PicAdClickListener
  implements View.OnClickListener
{
  private final AdManager manager;
  
  PicAdClickListener(AdManager manager)
  {
    this.manager = manager;
  }
  
  @Override
  public final void onClick(View view)
  {
    this.manager.openGooglePlay();
    this.manager.entry.logEvent("clickGameExitPicAd", EntryDelegate.NO_ARGS);
  }
}
