/*
 * Click handler that closes the fullscreen ad activity it was given by calling finish.
 */
package com.fennorix.app.addin.ads;

import android.view.View;

final class FullscreenFinishListener
  implements View.OnClickListener
{
  final HsFullscreenAd activity;
  
  FullscreenFinishListener(HsFullscreenAd activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    this.activity.finish();
  }
}
