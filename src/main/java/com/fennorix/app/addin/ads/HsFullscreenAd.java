/*
 * Builds its view in code: a FrameLayout holding the stretched picture and, on top, an X button
 * pinned to the top-right corner. openUrl starts a view intent for a URL and then finishes the
 * activity whatever the outcome.
 */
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
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    FrameLayout layout = new FrameLayout(this);

    ImageView imageView = new ImageView(this);
    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    // decodeFile returns null for a missing or unreadable file, which leaves the picture empty.
    imageView.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("adPic")));
    imageView.setOnClickListener(new FullscreenClickListener(this));
    layout.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    Button closeButton = new Button(this);
    closeButton.setText("X");
    closeButton.setOnClickListener(new FullscreenFinishListener(this));
    // Added after the picture, so FrameLayout draws it on top.
    layout.addView(closeButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));

    setContentView(layout);
  }

  final void openUrl(String url)
  {
    try
    {
      // startActivity throws ActivityNotFoundException when no app handles the URL; the error is
      // only printed and the activity still closes.
      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finish();
  }
}
