/*
 * Handles the remote ad response. Only on status 1 does it build an AdManager from the body and
 * store it as the add-in's remoteAd, which getActiveManager then prefers.
 */
package com.fennorix.app.addin.ads;

import com.fennorix.core.net.RequestCallback;

final class AdLoadListener
  implements RequestCallback
{
  final AdsAddin addin;
  
  AdLoadListener(AdsAddin addin)
  {
    this.addin = addin;
  }
  
  @Override
  public final void onResult(int status, String body)
  {
    if (status == 1) {
      this.addin.remoteAd = new AdManager(this.addin.entry, body);
    }
  }
}
