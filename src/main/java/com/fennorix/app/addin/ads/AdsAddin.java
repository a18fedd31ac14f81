/*
 * Ad add-in that reads ads.config.xml, creates the listed ad providers and keeps a house-ad
 * manager from the local config. It replaces that manager with one built from a remote request,
 * then dispatches game events to them. setEntry does all setup, including starting the request
 * thread, and must run before events, getView or release. Generic events go through a Handler to
 * AdMessageCallback. Banner visibility changes are applied on the UI thread by VisibilityUpdater.
 */
package com.fennorix.app.addin.ads;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.fennorix.app.addin.ads.providers.AdMobInterstitial;
import com.fennorix.app.addin.ads.providers.AppLovinInterstitial;
import com.fennorix.app.addin.injection.BannerAddin;
import com.fennorix.app.entry.Entry;
import com.fennorix.core.net.RequestCallback;
import com.fennorix.platform.io.AppPaths;

import java.io.InputStream;
import java.util.Properties;

public class AdsAddin
  extends BannerAddin
{
  private Handler handler = new Handler(new AdMessageCallback(this));
  private Properties props;
  View adView;
  boolean visible = true;
  /**
   * Filled in setEntry in a fixed order. An entry stays null when its class failed to instantiate
   * or load, and every user skips null entries.
   */
  AdProvider[] providers;
  private AdManager localAd;
  /**
   * Set by AdLoadListener when the remote catalog arrives. From then on getActiveManager prefers
   * it over localAd.
   */
  AdManager remoteAd;
  /**
   * Set to the current time in setEntry and zeroed by AdRequestTask. onEvent forwards generic
   * events only when more than 5000 ms have passed since this value.
   */
  long lastEventTime = 0L;
  RequestCallback adCallback = new AdLoadListener(this);
  
  private Runnable visibilityTask = new VisibilityUpdater(this);
  
  @Override
  public final void init() {}
  
  @Override
  public final void onResume() {}
  
  @Override
  public final void onPause() {}
  
  @Override
  public final void onShow() {}
  
  @Override
  public final void onHide() {}
  
  @Override
  public final void setEntry(Entry entry)
  {
    super.setEntry(entry);
    this.props = new Properties();
    try
    {
      // If the file can't be read, props stays empty, the providers load with no settings and no
      // local ad is built.
      InputStream in = AppPaths.openFile("configs/", "ads.config.xml");
      this.props.load(in);
      in.close();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    Class[] providerClasses = { AdMobInterstitial.class, AppLovinInterstitial.class };
    this.providers = new AdProvider[providerClasses.length];
    for (int j = 0; j < this.providers.length; j++)
    {
      try
      {
        AdProvider provider = (AdProvider)providerClasses[j].newInstance();
        provider.load(this.entry, this.props);
        this.providers[j] = provider;
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    String localJson = this.props.getProperty("local_hs_ad_json");
    // The string "null" in the config counts as no local catalog.
    if ((localJson != null) && (!localJson.equals("null"))) {
      this.localAd = new AdManager(this.entry, localJson);
    }
    this.lastEventTime = System.currentTimeMillis();
    new Thread(new AdRequestTask(this, entry)).start();
  }
  
  @Override
  public final void onEvent(String event)
  {
    if (event == null) {
      return;
    }
    if (event.equals("gameExit"))
    {
      this.handler.sendEmptyMessage(1);
    }
    else if (event.equals("moreGame"))
    {
      AdManager manager = getActiveManager();
      if (manager != null) {
        manager.showMoreGame();
      }
    }
    else if (System.currentTimeMillis() - this.lastEventTime > 5000L)
    {
      Message msg = this.handler.obtainMessage();
      msg.what = 0;
      msg.obj = event;
      this.handler.sendMessage(msg);
    }
  }
  
  @Override
  public final void onChanged(Object method) {}
  
  @Override
  public final Object invoke(Object method, Object... args)
  {
    // Only "Ad_bannerVisible" is handled, and args[0] must be a Boolean. The View change is posted
    // to the UI thread.
    if ("Ad_bannerVisible".equals(method))
    {
      this.visible = ((Boolean)args[0]).booleanValue();
      this.entry.runOnUiThread(this.visibilityTask);
    }
    return null;
  }
  
  @Override
  public final String getPrefix()
  {
    return "Ad_";
  }
  
  @Override
  public final View getView()
  {
    // Returns the first non-null view from the providers in order and remembers it in adView for
    // VisibilityUpdater. Returns null if no provider has one.
    View view = null;
    for (AdProvider provider : this.providers) {
      if ((provider != null) && ((view = provider.getView()) != null))
      {
        this.adView = view;
        return view;
      }
    }
    return view;
  }
  
  public final AdManager getActiveManager()
  {
    // Either value may be null, before the remote reply and when no local catalog exists, so
    // callers check for null.
    return this.remoteAd == null ? this.localAd : this.remoteAd;
  }
  
  @Override
  public final void release()
  {
    // Frees both managers and every provider. props and providers are dereferenced, so setEntry
    // must have run first.
    this.adView = null;
    this.props.clear();
    this.props = null;
    this.adCallback = null;
    if (this.localAd != null)
    {
      this.localAd.freeResources();
      this.localAd = null;
    }
    if (this.remoteAd != null)
    {
      this.remoteAd.freeResources();
      this.remoteAd = null;
    }
    for (int i = 0; i < this.providers.length; i++) {
      if (this.providers[i] != null)
      {
        this.providers[i].freeResources();
        this.providers[i] = null;
      }
    }
    this.providers = null;
  }
}
