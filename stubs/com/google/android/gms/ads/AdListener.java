// Stand-in for Google Mobile Ads (AdMob, outside code, PLAN.md decision 3): the app overrides these callbacks.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdClosed() {
	}
}
