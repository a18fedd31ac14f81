/*
 * Parses a house-ad catalog whose JSON fields hold "|"-separated lists, then picks which ad to
 * offer. It shows that ad as a fullscreen activity, a store link or an exit dialog. The
 * constructor parses the text and starts a thread that downloads missing pictures into adDir. The
 * show methods run later and use a picture only if its file already exists. Selection rotates
 * through parallel arrays, skipping entries marked "false" or whose package is installed. The
 * dialog listeners call back into openGooglePlay, which reads the selectedIndex set by the last
 * showMoreGame or showExitDialog.
 */
package com.fennorix.app.addin.ads;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.Gravity;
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
  /**
   * Null when the text was null or failed to parse; the selection methods and downloadPictures
   * treat null as "no ads".
   */
  JSONObject json;
  /**
   * Parallel arrays from the split JSON fields, where index i of each describes the same ad.
   * Selection indexes picUrls and targetUrls by positions in packageNames, so they must be at
   * least as long.
   */
  String[] picUrls;
  String[] targetUrls;
  String[] packageNames;
  public String[] incentivizedAdNames;
  /**
   * Picture directory: external storage when mounted, otherwise under the entry's data path.
   * Downloads and existence checks both resolve files here.
   */
  String adDir;
  /**
   * Becomes false only when this app's own package appears in the catalog with an adEnabled value
   * other than "true" (case-insensitive).
   */
  private boolean enabled = true;
  private String[] adNames;
  /**
   * Next position to try, wrapped to 0 at packageNames.length. nextAdIndex and showFullscreenAd
   * advance this same rotation.
   */
  private int rotationIndex;
  /**
   * Result of the last nextAdIndex, kept for openGooglePlay when a dialog button or the picture is
   * clicked later; -1 means no ad.
   */
  private int selectedIndex;
  /**
   * Listeners are created once per manager and reused by every dialog; freeResources sets them to
   * null.
   */
  private DialogInterface.OnClickListener okListener = new GameExitOkListener(this);
  private DialogInterface.OnClickListener cancelListener = new GameExitCancelListener(this);
  private DialogInterface.OnClickListener moreGameListener = new GameExitMoreGameListener(this);
  private View.OnClickListener picClickListener = new PicAdClickListener(this);
  private DialogInterface.OnClickListener picAdListener = new GameExitPicAdListener(this);
  
  public AdManager(Entry entry, String jsonText)
  {
    this.entry = entry;
    loadJson(jsonText);
  }
  
  private void loadJson(String jsonText)
  {
    // With null text, json, the arrays and adDir stay null, so the manager behaves as having no
    // ads.
    if (jsonText == null) {
      return;
    }
    if (AppConfig.isExternalStorageMounted()) {
      this.adDir = (AppConfig.getExternalStoragePath() + "/examplegames/data/ads/");
    } else {
      this.adDir = (this.entry.getDataPath() + "/ads/");
    }
    try
    {
      this.json = new JSONObject(jsonText);
      // Each field must exist as a string; a missing key throws JSONException, which the catch
      // below turns into json = null.
      this.adNames = splitField(this.json, "adName");
      this.picUrls = splitField(this.json, "adLargePicUrl");
      this.targetUrls = splitField(this.json, "targetUrl");
      this.packageNames = splitField(this.json, "adPackageName");
      this.incentivizedAdNames = splitField(this.json, "incentivizedAdName");
      String[] adEnabled = splitField(this.json, "adEnabled");
      String appPackage = this.entry.getAppPackage();
      // Only the first entry matching this app's package decides enabled; if none matches, ads
      // stay enabled.
      for (int i = 0; i < this.packageNames.length; i++) {
        if (appPackage.equals(this.packageNames[i]))
        {
          this.enabled = adEnabled[i].equalsIgnoreCase("true");
          break;
        }
      }
      // The download thread starts only after every field has been parsed, because it reads json
      // and the arrays.
      new Thread(new AdDownloadTask(this)).start();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // A partial parse is treated as no ads, even if some arrays were already filled.
      this.json = null;
    }
  }
  
  /**
   * Splits on a literal "|" (escaped because split takes a regex). "a|b|c" gives three entries;
   * String.split drops trailing empties, so "a|b|" gives two.
   */
  private static String[] splitField(JSONObject json, String key)
    throws JSONException
  {
    return json.getString(key).split("\\|");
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
    // Each position is checked at most once per call. With 3 ads, rotationIndex 2 and only ad 0
    // eligible: it skips 2, wraps to 0, returns 0 and leaves rotationIndex at 1.
    int i = 0;
    while (i < this.packageNames.length)
    {
      i++;
      String packageName = this.packageNames[this.rotationIndex];
      // An ad is skipped if its package, picture or target is the literal "false", or if its
      // package is already installed.
      if ((packageName.equals("false")) || (this.picUrls[this.rotationIndex].equals("false")) || (this.targetUrls[this.rotationIndex].equals("false")) || (AppConfig.isPackageInstalled(this.entry, packageName)))
      {
        this.rotationIndex += 1;
        if (this.rotationIndex == this.packageNames.length) {
          this.rotationIndex = 0;
        }
        continue;
      }
      int index = this.rotationIndex;
      this.rotationIndex += 1;
      if (this.rotationIndex == this.packageNames.length) {
        this.rotationIndex = 0;
      }
      return index;
    }
    return -1;
  }
  
  final void openGooglePlay()
  {
    // selectedIndex must already hold a valid index set by nextAdIndex; the callers only reach
    // here when it is not -1.
    String targetUrl = this.targetUrls[this.selectedIndex];
    // When the store app is present, it opens the target in the store's browser activity; any
    // exception falls through to entry.openUrl with the bare target.
    if (AppConfig.isGooglePlayInstalled(this.entry)) {
      try
      {
        String packageName = this.entry.getPackageName();
        // The appended text starts with "&", so it extends a query string already in targetUrl
        // with this app's package name as referrer.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(targetUrl + "&referrer=utm_source%3D" + packageName));
        intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.entry.startActivity(intent);
        this.entry.logEvent("getItOnGooglePlay", new Object[] { targetUrl });
        return;
      }
      catch (Exception e) {}
    }
    this.entry.openUrl(targetUrl);
  }
  
  public final String[] getIncentivizedAdNames()
  {
    return this.incentivizedAdNames;
  }
  
  /**
   * Returns true once an eligible ad is found. The activity starts only if that ad's picture is on
   * disk, and either way the rotation moves past it.
   */
  public final boolean showFullscreenAd()
  {
    if ((this.json == null) || (!this.enabled))
    {
      this.entry.logEvent("showHsFullscreenAd", new Object[] { "jsonObject=null or adEnabled=false" });
      return false;
    }
    try
    {
      // Uses the same rotation and eligibility as nextAdIndex, written inline so the picture file
      // can be checked for the chosen entry.
      for (int i = 0; i < this.packageNames.length; i++)
      {
        String packageName = this.packageNames[this.rotationIndex];
        if ((!packageName.equals("false")) && (!this.picUrls[this.rotationIndex].equals("false")) && (!this.targetUrls[this.rotationIndex].equals("false")) && (!AppConfig.isPackageInstalled(this.entry, packageName)))
        {
          String fileName = HttpRequest.toFileName(this.picUrls[this.rotationIndex]);
          File picFile = new File(this.adDir, fileName);
          if (picFile.exists())
          {
            Intent intent = new Intent();
            String targetUrl = this.targetUrls[this.rotationIndex];
            // HsFullscreenAd's click handler reads "adURL" back from this intent; "adPic" carries
            // the downloaded picture path.
            intent.putExtra("adURL", targetUrl);
            intent.putExtra("adPic", picFile.getAbsolutePath());
            intent.setClass(this.entry, HsFullscreenAd.class);
            this.entry.startActivity(intent);
            this.entry.logEvent("showHsFullscreenAd", new Object[] { targetUrl });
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
    catch (Exception e)
    {
      e.printStackTrace();
    }
    this.entry.logEvent("showHsFullscreenAd", new Object[] { "no Ad" });
    return false;
  }
  
  /**
   * Selection runs first, so the rotation advances even when ads are disabled. Without an eligible
   * ad it falls back to the more-games page.
   */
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
  
  /**
   * Builds one of three dialogs. With no ad, it shows Quit and More Games. With an ad whose
   * picture is missing, it shows Exit and View Ad plus the ad name. With a downloaded picture, it
   * shows Exit and More Games with the clickable image as content.
   */
  public final void showExitDialog()
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(this.entry);
    
    // Not cancelable, so the dialog closes only through one of its buttons.
    builder.setCancelable(false);
    
    builder.setNegativeButton(DialogLabels.CANCEL, this.cancelListener);
    // Also sets selectedIndex, which picAdListener and picClickListener use later through
    // openGooglePlay.
    this.selectedIndex = nextAdIndex();
    if ((this.selectedIndex == -1) || (!this.enabled))
    {
      builder.setNeutralButton(DialogLabels.MORE_GAMES, this.moreGameListener);
      builder.setPositiveButton(DialogLabels.QUIT, this.okListener);
      
      builder.setTitle(DialogLabels.EXIT_TITLE);
      builder.show();
      this.entry.logEvent("showGameExitNoAd", EntryDelegate.NO_ARGS);
      return;
    }
    builder.setPositiveButton(DialogLabels.EXIT, this.okListener);
    String picUrl = this.picUrls[this.selectedIndex];
    String fileName = HttpRequest.toFileName(picUrl);
    File picFile = new File(this.adDir, fileName);
    if (!picFile.exists())
    {
      builder.setNeutralButton(DialogLabels.VIEW_AD, this.picAdListener);
      
      builder.setTitle(DialogLabels.EXIT_TITLE);
      builder.setMessage("AD:" + this.adNames[this.selectedIndex]);
      builder.show();
      this.entry.logEvent("showGameExitNoPicAd", EntryDelegate.NO_ARGS);
    }
    else
    {
      builder.setNeutralButton(DialogLabels.MORE_GAMES, this.moreGameListener);
      ImageView imageView = new ImageView(this.entry);
      try
      {
        Bitmap bitmap = BitmapFactory.decodeFile(picFile.getAbsolutePath());
        
        imageView.setImageBitmap(bitmap);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setOnClickListener(this.picClickListener);
        
        AlertDialog dialog = builder.create();
        dialog.setView(imageView, 0, 0, 0, 0);
        dialog.setOnShowListener(new DialogShowListener(this));
        dialog.show();
        // The layout params are read after show, because the image view gets them only once the
        // dialog has installed it. The height is 70% of the entry height, e.g. 1000 px gives 700.
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = (int)(this.entry.getHeight() * 0.7F);
        imageView.setLayoutParams(params);
        dialog.getWindow().setGravity(Gravity.CENTER);
      }
      catch (Exception e)
      {
        e.printStackTrace();
        builder.setTitle(DialogLabels.EXIT_TITLE);
        builder.setMessage("AD:" + this.adNames[this.selectedIndex]);
        builder.show();
      }
      this.entry.logEvent("showGameExitPicAd", EntryDelegate.NO_ARGS);
    }
  }
  
  /**
   * After this, json is null, so the selection methods report no ad. Dialog buttons built
   * afterwards would get null listeners.
   */
  @Override
  public final void freeResources()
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
  
  /**
   * Static, so every manager shares it. It holds the picture URLs currently downloading, so the
   * local and remote managers don't fetch the same picture in parallel.
   */
  static List pendingDownloads = Collections.synchronizedList(new ArrayList());
  
  /**
   * Runs on the AdDownloadTask thread. For each eligible ad whose picture is missing, it creates
   * adDir if needed and downloads the file. A failure on one picture is logged and the loop
   * continues.
   */
  void downloadPictures(JSONObject jsonObject) {
	if (jsonObject == null) return;
	try
	{
	  for (int i = 0; i < this.packageNames.length; i++)
	  {
	    String packageName = this.packageNames[i];
	    if ((!packageName.equals("false")) && (!this.picUrls[i].equals("false")) && (!this.targetUrls[i].equals("false")) && (!AppConfig.isPackageInstalled(this.entry, packageName)))
	    {
	      String fileName = HttpRequest.toFileName(this.picUrls[i]);
	      File picFile = new File(this.adDir, fileName);
	      if (!picFile.exists())
	      {
	        File dir = picFile.getParentFile();
	        if (!dir.exists()) {
	          dir.mkdirs();
	        }
	        String picUrl = this.picUrls[i];
	        try
	        {
	          if (!pendingDownloads.contains(picUrl))
	          {
	            pendingDownloads.add(picUrl);
	            HttpRequest.download(picFile, picUrl);
	            pendingDownloads.remove(picUrl);
	          }
	        }
	        catch (Exception e)
	        {
	          e.printStackTrace();
	        }
	      }
	    }
	  }
	}
	catch (Exception e)
	{
	  e.printStackTrace();
	}
  }
}
