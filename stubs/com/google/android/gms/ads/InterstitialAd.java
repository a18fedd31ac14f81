// Stand-in for Google Mobile Ads (AdMob, outside code): loadAd() finds no ad by default;
// a test's call to makeAdAvailable() completes the pending load. show() shows it (nothing is drawn) and closes it.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private static InterstitialAd latest;

	private String adUnitId;
	private AdListener listener;
	private boolean loading;
	private boolean loaded;
	private int shownCount;

	public InterstitialAd(Context context) {
		latest = this;
	}

	/** The last instance made, for tests. */
	public static InterstitialAd getLatest() {
		return latest;
	}

	public void setAdUnitId(String id) {
		this.adUnitId = id;
	}

	public void setAdListener(AdListener l) {
		this.listener = l;
	}

	public void loadAd(AdRequest request) {
		loading = true;
	}

	/** Test call: the pending load succeeds. */
	public void makeAdAvailable() {
		if (!loading) {
			return;
		}
		loading = false;
		loaded = true;
		if (listener != null) {
			listener.onAdLoaded();
		}
	}

	/** Test call: the pending load fails with errorCode. */
	public void failLoad(int errorCode) {
		if (!loading) {
			return;
		}
		loading = false;
		if (listener != null) {
			listener.onAdFailedToLoad(errorCode);
		}
	}

	public boolean isLoaded() {
		return loaded;
	}

	public int getShownCount() {
		return shownCount;
	}

	public void show() {
		if (!loaded) {
			return;
		}
		loaded = false;
		shownCount++;
		if (listener != null) {
			listener.onAdClosed();
		}
	}
}
