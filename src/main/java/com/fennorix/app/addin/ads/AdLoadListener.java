package com.fennorix.app.addin.ads;

import com.fennorix.core.net.RequestCallback;

final class AdLoadListener
  implements RequestCallback
{
  final AdsAddin addin;
  
  AdLoadListener(AdsAddin paramAdsAddin)
  {
    this.addin = paramAdsAddin;
  }
  
  @Override
  public final void onResult(int paramInt, String paramString)
  {
    if (paramInt == 1) {
      this.addin.remoteAd = new AdManager(this.addin.entry, paramString);
    }
  }
}
