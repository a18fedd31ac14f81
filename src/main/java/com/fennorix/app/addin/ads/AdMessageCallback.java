/*
 * Handler callback for AdsAddin. Message 1 shows the active AdManager's exit dialog. Message 0
 * carries an event name and offers it to the providers in array order. When no provider shows
 * anything, it falls back to the house fullscreen ad. It always returns false.
 */
package com.fennorix.app.addin.ads;

import android.os.Handler;
import android.os.Message;

final class AdMessageCallback
  implements Handler.Callback
{
  final AdsAddin addin;
  
  AdMessageCallback(AdsAddin addin)
  {
    this.addin = addin;
  }
  
  @Override
  public final boolean handleMessage(Message msg)
  {
    AdProvider[] providers;
    switch (msg.what)
    {
    case 1: 
      AdManager exitManager = this.addin.getActiveManager();
      if (exitManager != null) {
        exitManager.showExitDialog();
      }
      break;
    case 0: 
      String event = msg.obj.toString();
      // The event "gamePlus" is ignored.
      if ((event != null) && (!event.equals("gamePlus")))
      {
        // For "videoAd", a provider whose name equals the event gets the first chance. If it
        // declines, every provider, that one included, is asked again in order.
        if (event.equals("videoAd")) {
          providers = this.addin.providers;
          for (int j = 0; j < providers.length; j++)
          {
            AdProvider provider = providers[j];
            if ((provider != null) && (provider.getName().equals(event)) && 
              (provider.show(event))) {
              return false;
            }
          }
        }
        providers = this.addin.providers;
        for (int k = 0; k < providers.length; k++)
        {
          AdProvider provider = providers[k];
          if ((provider != null) && (provider.show(event))) {
            return false;
          }
        }
        // no provider took the event, fall back to the house ad
        AdManager houseAdManager = this.addin.getActiveManager();
        if (houseAdManager != null) {
          houseAdManager.showFullscreenAd();
        }
      }
      break;
    }
    return false;
  }
}
