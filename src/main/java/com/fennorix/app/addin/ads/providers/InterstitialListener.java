/*
 * Keeps an AdMobInterstitial's interstitial filled by requesting a new ad with the owner's shared
 * request whenever one fails to load or is closed after display.
 */
package com.fennorix.app.addin.ads.providers;

import com.google.android.gms.ads.AdListener;

final class InterstitialListener extends AdListener {
	final AdMobInterstitial owner;

	InterstitialListener(final AdMobInterstitial owner) {
		this.owner = owner;
	}

	@Override
	public final void onAdFailedToLoad(final int errorCode) {
		try {
			// Retries at once on each failure; if the owner's resources were freed, the resulting
			// exception is printed instead.
			owner.interstitial.loadAd(owner.adRequest);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public final void onAdClosed() {
		try {
			owner.interstitial.loadAd(owner.adRequest);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
