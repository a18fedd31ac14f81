package com.fennorix.app.addin.ads;

final class VisibilityUpdater
  implements Runnable
{
  final AdsAddin addin;
  
  VisibilityUpdater(AdsAddin paramAdsAddin)
  {
    this.addin = paramAdsAddin;
  }
  
  @Override
  public final void run()
  {
    if (this.addin.adView != null) {
      this.addin.adView.setVisibility(this.addin.visible ? 0 : 8);
    }
  }
}
