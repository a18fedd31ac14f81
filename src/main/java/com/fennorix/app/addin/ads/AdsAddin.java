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
  AdProvider[] providers;
  private AdManager localAd;
  AdManager remoteAd;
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
  public final void setEntry(Entry paramEntry)
  {
    super.setEntry(paramEntry);
    this.props = new Properties();
    try
    {
      InputStream localInputStream = AppPaths.openFile("configs/", "ads.config.xml");
      this.props.load(localInputStream);
      localInputStream.close();
    }
    catch (Exception localException1)
    {
      localException1.printStackTrace();
    }
    Class[] arrayOfClass = { AdMobInterstitial.class, AppLovinInterstitial.class };
    this.providers = new AdProvider[arrayOfClass.length];
    for (int j = 0; j < this.providers.length; j++)
    {
      try
      {
        AdProvider localAdProvider = (AdProvider)arrayOfClass[j].newInstance();
        localAdProvider.load(this.entry, this.props);
        this.providers[j] = localAdProvider;
      }
      catch (Exception localInstantiationException)
      {
        localInstantiationException.printStackTrace();
      }
    }
    String str = this.props.getProperty("local_hs_ad_json");
    if ((str != null) && (!str.equals("null"))) {
      this.localAd = new AdManager(this.entry, str);
    }
    this.lastEventTime = System.currentTimeMillis();
    new Thread(new AdRequestTask(this, paramEntry)).start();
  }
  
  @Override
  public final void onEvent(String paramString)
  {
    if (paramString == null) {
      return;
    }
    if (paramString.equals("gameExit"))
    {
      this.handler.sendEmptyMessage(1);
    }
    else if (paramString.equals("moreGame"))
    {
      AdManager localAdManager = getActiveManager();
      if (localAdManager != null) {
        localAdManager.showMoreGame();
      }
    }
    else if (System.currentTimeMillis() - this.lastEventTime > 5000L)
    {
      Message localMessage = this.handler.obtainMessage();
      localMessage.what = 0;
      localMessage.obj = paramString;
      this.handler.sendMessage(localMessage);
    }
  }
  
  @Override
  public final void onChanged(Object paramObject) {}
  
  @Override
  public final Object invoke(Object paramObject, Object... paramVarArgs)
  {
    if ("Ad_bannerVisible".equals(paramObject))
    {
      this.visible = ((Boolean)paramVarArgs[0]).booleanValue();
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
    View localView = null;
    for (AdProvider localAdProvider : this.providers) {
      if ((localAdProvider != null) && ((localView = localAdProvider.getView()) != null))
      {
        this.adView = localView;
        return localView;
      }
    }
    return localView;
  }
  
  public final AdManager getActiveManager()
  {
    return this.remoteAd == null ? this.localAd : this.remoteAd;
  }
  
  @Override
  public final void release()
  {
    this.adView = null;
    this.props.clear();
    this.props = null;
    this.adCallback = null;
    if (this.localAd != null)
    {
      this.localAd.stop2();
      this.localAd = null;
    }
    if (this.remoteAd != null)
    {
      this.remoteAd.stop2();
      this.remoteAd = null;
    }
    for (int i = 0; i < this.providers.length; i++) {
      if (this.providers[i] != null)
      {
        this.providers[i].stop2();
        this.providers[i] = null;
      }
    }
    this.providers = null;
  }
}
