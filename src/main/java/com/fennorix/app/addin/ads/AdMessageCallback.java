package com.fennorix.app.addin.ads;

import android.os.Handler;
import android.os.Message;

final class AdMessageCallback
  implements Handler.Callback
{
  final AdsAddin addin;
  
  AdMessageCallback(AdsAddin paramAdsAddin)
  {
    this.addin = paramAdsAddin;
  }
  
  @Override
  public final boolean handleMessage(Message paramMessage)
  {
    AdProvider[] arrayOfAdProvider;
    switch (paramMessage.what)
    {
    case 1: 
      AdManager localAdManager2 = this.addin.getActiveManager();
      if (localAdManager2 != null) {
        localAdManager2.showExitDialog();
      }
      break;
    case 0: 
      String str = paramMessage.obj.toString();
      if ((str != null) && (!str.equals("gamePlus")))
      {
        if (str.equals("videoAd")) {
          arrayOfAdProvider = this.addin.providers;
          for (int j = 0; j < arrayOfAdProvider.length; j++)
          {
            AdProvider localAdProvider = arrayOfAdProvider[j];
            if ((localAdProvider != null) && (localAdProvider.getName().equals(str)) && 
              (localAdProvider.shouldShow(str))) {
              return false;
            }
          }
        }
        arrayOfAdProvider = this.addin.providers;
        for (int k = 0; k < arrayOfAdProvider.length; k++)
        {
          AdProvider localAdProvider = arrayOfAdProvider[k];
          if ((localAdProvider != null) && (localAdProvider.shouldShow(str))) {
            return false;
          }
        }
        // no provider took the event, fall back to the house ad
        AdManager localAdManager1 = this.addin.getActiveManager();
        if (localAdManager1 != null) {
          localAdManager1.showFullscreenAd();
        }
      }
      break;
    }
    return false;
  }
}
