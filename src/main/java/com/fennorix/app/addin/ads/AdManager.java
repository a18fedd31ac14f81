package com.fennorix.app.addin.ads;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fennorix.app.entry.DialogLabels;
import com.fennorix.app.entry.Entry;
import com.fennorix.app.entry.EntryDelegate;
import com.fennorix.app.util.AppConfig;
import com.fennorix.base.control.Stoppable;
import com.fennorix.core.net.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdManager
  implements Stoppable
{
  Entry entry;
  JSONObject json;
  String[] picUrls;
  String[] targetUrls;
  String[] packageNames;
  public String[] incentivizedAdNames;
  String adDir;
  private boolean enabled = true;
  private String[] adNames;
  private int rotationIndex;
  private int selectedIndex;
  private DialogInterface.OnClickListener okListener = new GameExitOkListener(this);
  private DialogInterface.OnClickListener cancelListener = new GameExitCancelListener(this);
  private DialogInterface.OnClickListener moreGameListener = new GameExitMoreGameListener(this);
  private View.OnClickListener picClickListener = new PicAdClickListener(this);
  private DialogInterface.OnClickListener picAdListener = new GameExitPicAdListener(this);
  
  public AdManager(Entry paramEntry, String paramString)
  {
    this.entry = paramEntry;
    loadJson(paramString);
  }
  
  private void loadJson(String paramString)
  {
    if (paramString == null) {
      return;
    }
    if (AppConfig.isExternalStorageMounted()) {
      this.adDir = (AppConfig.getExternalStoragePath() + "/examplegames/data/ads/");
    } else {
      this.adDir = (this.entry.getDataPath() + "/ads/");
    }
    try
    {
      this.json = new JSONObject(paramString);
      this.adNames = splitField(this.json, "adName");
      this.picUrls = splitField(this.json, "adLargePicUrl");
      this.targetUrls = splitField(this.json, "targetUrl");
      this.packageNames = splitField(this.json, "adPackageName");
      this.incentivizedAdNames = splitField(this.json, "incentivizedAdName");
      String[] arrayOfString = splitField(this.json, "adEnabled");
      String str = this.entry.getAppPackage();
      for (int i = 0; i < this.packageNames.length; i++) {
        if (str.equals(this.packageNames[i]))
        {
          this.enabled = arrayOfString[i].equalsIgnoreCase("true");
          break;
        }
      }
      new Thread(new AdDownloadTask(this)).start();
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      this.json = null;
    }
  }
  
  private static String[] splitField(JSONObject paramJSONObject, String paramString)
    throws JSONException
  {
    String str = paramJSONObject.getString(paramString);
    String[] arrayOfString = str.split("\\|");
    return arrayOfString;
  }
  
  final void openMoreGames()
  {
    this.entry.openUrl("http://game.examplegames.example");
    this.entry.logEvent("openUrl", new Object[] { "http://game.examplegames.example" });
  }
  
  // returns the next ad that can be offered and advances the rotation, or -1 if there is none
  private int nextAdIndex()
  {
    if (this.json == null) {
      return -1;
    }
    int i = 0;
    while (i < this.packageNames.length)
    {
      i++;
      String str = this.packageNames[this.rotationIndex];
      if ((str.equals("false")) || (this.picUrls[this.rotationIndex].equals("false")) || (this.targetUrls[this.rotationIndex].equals("false")) || (AppConfig.isPackageInstalled(this.entry, str)))
      {
        this.rotationIndex += 1;
        if (this.rotationIndex == this.packageNames.length) {
          this.rotationIndex = 0;
        }
        continue;
      }
      int j = this.rotationIndex;
      this.rotationIndex += 1;
      if (this.rotationIndex == this.packageNames.length) {
        this.rotationIndex = 0;
      }
      return j;
    }
    return -1;
  }
  
  final void openGooglePlay()
  {
    String str1 = this.targetUrls[this.selectedIndex];
    if (AppConfig.isGooglePlayInstalled(this.entry)) {
      try
      {
        String str2 = this.entry.getPackageName();
        Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse(str1 + "&referrer=utm_source%3D" + str2));
        localIntent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
        localIntent.setFlags(268435456);
        this.entry.startActivity(localIntent);
        this.entry.logEvent("getItOnGooglePlay", new Object[] { str1 });
        return;
      }
      catch (Exception localException) {}
    }
    this.entry.openUrl(str1);
  }
  
  public final String[] getIncentivizedAdNames()
  {
    return this.incentivizedAdNames;
  }
  
  public final boolean showFullscreenAd()
  {
    if ((this.json == null) || (!this.enabled))
    {
      this.entry.logEvent("showHsFullscreenAd", new Object[] { "jsonObject=null or adEnabled=false" });
      return false;
    }
    try
    {
      for (int i = 0; i < this.packageNames.length; i++)
      {
        String str1 = this.packageNames[this.rotationIndex];
        if ((!str1.equals("false")) && (!this.picUrls[this.rotationIndex].equals("false")) && (!this.targetUrls[this.rotationIndex].equals("false")) && (!AppConfig.isPackageInstalled(this.entry, str1)))
        {
          String str2 = HttpRequest.toFileName(this.picUrls[this.rotationIndex]);
          File localFile = new File(this.adDir, str2);
          if (localFile.exists())
          {
            Intent localIntent = new Intent();
            String str3 = this.targetUrls[this.rotationIndex];
            localIntent.putExtra("adURL", str3);
            localIntent.putExtra("adPic", localFile.getAbsolutePath());
            localIntent.setClass(this.entry, HsFullscreenAd.class);
            this.entry.startActivity(localIntent);
            this.entry.logEvent("showHsFullscreenAd", new Object[] { str3 });
          }
          this.rotationIndex += 1;
          if (this.rotationIndex == this.packageNames.length) {
            this.rotationIndex = 0;
          }
          return true;
        }
        this.rotationIndex += 1;
        if (this.rotationIndex == this.packageNames.length) {
          this.rotationIndex = 0;
        }
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    this.entry.logEvent("showHsFullscreenAd", new Object[] { "no Ad" });
    return false;
  }
  
  public final void showMoreGame()
  {
    this.selectedIndex = nextAdIndex();
    if ((this.selectedIndex == -1) || (!this.enabled))
    {
      openMoreGames();
      return;
    }
    openGooglePlay();
    this.entry.logEvent("clickMoreGame", EntryDelegate.NO_ARGS);
  }
  
  public final void showExitDialog()
  {
    AlertDialog.Builder localBuilder = new AlertDialog.Builder(this.entry);
    
    localBuilder.setCancelable(false);
    
    localBuilder.setNegativeButton(DialogLabels.CANCEL, this.cancelListener);
    this.selectedIndex = nextAdIndex();
    if ((this.selectedIndex == -1) || (!this.enabled))
    {
      localBuilder.setNeutralButton(DialogLabels.MORE_GAMES, this.moreGameListener);
      localBuilder.setPositiveButton(DialogLabels.QUIT, this.okListener);
      
      localBuilder.setTitle(DialogLabels.EXIT_TITLE);
      localBuilder.show();
      this.entry.logEvent("showGameExitNoAd", EntryDelegate.NO_ARGS);
      return;
    }
    localBuilder.setPositiveButton(DialogLabels.EXIT, this.okListener);
    String str1 = this.picUrls[this.selectedIndex];
    String str2 = HttpRequest.toFileName(str1);
    File localFile = new File(this.adDir, str2);
    if (!localFile.exists())
    {
      localBuilder.setNeutralButton(DialogLabels.VIEW_AD, this.picAdListener);
      
      localBuilder.setTitle(DialogLabels.EXIT_TITLE);
      localBuilder.setMessage("AD:" + this.adNames[this.selectedIndex]);
      localBuilder.show();
      this.entry.logEvent("showGameExitNoPicAd", EntryDelegate.NO_ARGS);
    }
    else
    {
      localBuilder.setNeutralButton(DialogLabels.MORE_GAMES, this.moreGameListener);
      ImageView localImageView = new ImageView(this.entry);
      try
      {
        Bitmap localBitmap = BitmapFactory.decodeFile(localFile.getAbsolutePath());
        
        localImageView.setImageBitmap(localBitmap);
        localImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        localImageView.setOnClickListener(this.picClickListener);
        
        AlertDialog localAlertDialog = localBuilder.create();
        localAlertDialog.setView(localImageView, 0, 0, 0, 0);
        localAlertDialog.setOnShowListener(new DialogShowListener(this));
        localAlertDialog.show();
        ViewGroup.LayoutParams localLayoutParams = localImageView.getLayoutParams();
        localLayoutParams.height = (int)(this.entry.getHeight() * 0.7F);
        localImageView.setLayoutParams(localLayoutParams);
        localAlertDialog.getWindow().setGravity(17);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
        localBuilder.setTitle(DialogLabels.EXIT_TITLE);
        localBuilder.setMessage("AD:" + this.adNames[this.selectedIndex]);
        localBuilder.show();
      }
      this.entry.logEvent("showGameExitPicAd", EntryDelegate.NO_ARGS);
    }
  }
  
  @Override
  public final void stop2()
  {
    this.json = null;
    this.picUrls = null;
    this.adNames = null;
    this.targetUrls = null;
    this.adDir = null;
    this.packageNames = null;
    this.incentivizedAdNames = null;
    this.okListener = null;
    this.cancelListener = null;
    this.moreGameListener = null;
    this.picClickListener = null;
    this.picAdListener = null;
  }
  
  static List pendingDownloads = Collections.synchronizedList(new ArrayList());
  
  void downloadPictures(JSONObject paramJSONObject) {
	if (paramJSONObject == null) return;
	try
	{
	  for (int i = 0; i < this.packageNames.length; i++)
	  {
	    String str1 = this.packageNames[i];
	    if ((!str1.equals("false")) && (!this.picUrls[i].equals("false")) && (!this.targetUrls[i].equals("false")) && (!AppConfig.isPackageInstalled(this.entry, str1)))
	    {
	      String str2 = HttpRequest.toFileName(this.picUrls[i]);
	      File localFile = new File(this.adDir, str2);
	      if (!localFile.exists())
	      {
	        File localFile2 = localFile.getParentFile();
	        if (!localFile2.exists()) {
	          localFile2.mkdirs();
	        }
	        String str3 = this.picUrls[i];
	        try
	        {
	          if (!pendingDownloads.contains(str3))
	          {
	            pendingDownloads.add(str3);
	            HttpRequest.download(localFile, str3);
	            pendingDownloads.remove(str3);
	          }
	        }
	        catch (Exception localException)
	        {
	          localException.printStackTrace();
	        }
	      }
	    }
	  }
	}
	catch (Exception localException)
	{
	  localException.printStackTrace();
	}
  }
}
