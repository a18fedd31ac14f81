package com.fennorix.app.addin.ads;

import android.view.View;

final class FullscreenFinishListener
  implements View.OnClickListener
{
  final HsFullscreenAd activity;
  
  FullscreenFinishListener(HsFullscreenAd paramHsFullscreenAd)
  {
    this.activity = paramHsFullscreenAd;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    this.activity.finish();
  }
}
