/*
 * Add-in base that also receives named game events and may supply a banner view.
 */
package com.fennorix.app.addin.injection;

import android.view.View;

import com.fennorix.app.addin.AddinBase;

public abstract class BannerAddin
  extends AddinBase
{
  public abstract void onEvent(String event);
  
  public abstract View getView();
}
