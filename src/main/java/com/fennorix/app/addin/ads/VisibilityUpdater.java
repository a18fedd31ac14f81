/*
 * Applies the add-in's visible flag to the banner view: VISIBLE when true, GONE otherwise. It does
 * nothing until getView has stored a view.
 */
package com.fennorix.app.addin.ads;

import android.view.View;

final class VisibilityUpdater
  implements Runnable
{
  final AdsAddin addin;
  
  VisibilityUpdater(AdsAddin addin)
  {
    this.addin = addin;
  }
  
  @Override
  public final void run()
  {
    if (this.addin.adView != null) {
      this.addin.adView.setVisibility(this.addin.visible ? View.VISIBLE : View.GONE);
    }
  }
}
