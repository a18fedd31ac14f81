/*
 * Click handler for the fullscreen ad activity. It reads the "adURL" extra that showFullscreenAd
 * put in the launching intent and opens it through the activity.
 */
package com.fennorix.app.addin.ads;

import android.view.View;

final class FullscreenClickListener
  implements View.OnClickListener
{
  final HsFullscreenAd activity;
  
  FullscreenClickListener(HsFullscreenAd activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    String url = this.activity.getIntent().getStringExtra("adURL");
    this.activity.openUrl(url);
  }
}
