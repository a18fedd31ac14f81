package com.fennorix.app.addin.ads;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

// full-screen house ad: the picture (extra "adPic", a file path) opens the ad's URL (extra "adURL"),
// the close button finishes
public class HsFullscreenAd
  extends Activity
{
  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    FrameLayout localFrameLayout = new FrameLayout(this);

    ImageView localImageView = new ImageView(this);
    localImageView.setScaleType(ImageView.ScaleType.FIT_XY);
    localImageView.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("adPic")));
    localImageView.setOnClickListener(new FullscreenClickListener(this));
    localFrameLayout.addView(localImageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    Button localButton = new Button(this);
    localButton.setText("X");
    localButton.setOnClickListener(new FullscreenFinishListener(this));
    localFrameLayout.addView(localButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));

    setContentView(localFrameLayout);
  }

  final void openUrl(String paramString)
  {
    try
    {
      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(paramString)));
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    finish();
  }
}
