// Stand-in for Google Mobile Ads (AdMob, outside code): an empty banner view; no ad loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	private AdSize adSize;
	private String adUnitId;
	private AdRequest lastRequest;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize size) {
		this.adSize = size;
	}

	public void setAdUnitId(String id) {
		this.adUnitId = id;
	}

	public void loadAd(AdRequest request) {
		this.lastRequest = request;
	}
}
