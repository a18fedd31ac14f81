package com.fennorix.app.addin.ads;

import android.view.View;

final class FullscreenClickListener
  implements View.OnClickListener
{
  final HsFullscreenAd activity;
  
  FullscreenClickListener(HsFullscreenAd paramHsFullscreenAd)
  {
    this.activity = paramHsFullscreenAd;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    String str = this.activity.getIntent().getStringExtra("adURL");
    this.activity.openUrl(str);
  }
}
