/*
 * Loads AdMob ads from the ad-unit ids in the given properties: an optional smart banner exposed
 * through getView and an optional interstitial shown on demand. load builds one AdRequest that
 * both ads use. InterstitialListener reuses that request to reload the interstitial after it
 * closes or fails, so load must run before show. freeResources drops every reference, after which
 * show returns false.
 */
package com.fennorix.app.addin.ads.providers;

import android.view.View;

import com.fennorix.app.addin.ads.AdProvider;
import com.fennorix.app.entry.Entry;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Properties;

public class AdMobInterstitial extends AdProvider {

	/**
	 * Package-private along with adRequest so InterstitialListener can reload through them; null
	 * until load finds an interstitial id.
	 */
	InterstitialAd interstitial = null;
	AdRequest adRequest;

	private AdView bannerView;
	private Entry context;

	private AdListener listener = new InterstitialListener(this);

	@Override
	public final String getName() {
		return "InterstitialAd";
	}

	@Override
	public final View getView() {
		return bannerView;
	}

	@Override
	public final void load(Entry context, final Properties props) {
		this.context = context;

		AdRequest.Builder builder = new AdRequest.Builder();
		// Requests made from the emulator are marked as test requests.
		builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
		adRequest = builder.build();

		final String fullscreenId = props.getProperty("admob_interstitial_ad_unit_id");
		final String bannerId = props.getProperty("admob_banner_ad_unit_id");

		// A missing key and the literal text "null" both mean no banner is created, in which case
		// getView returns null.
		if (bannerId != null && !bannerId.equals("null")) {
			bannerView = new AdView(this.context);
			bannerView.setAdSize(AdSize.SMART_BANNER);
			bannerView.setAdUnitId(bannerId);
			bannerView.loadAd(adRequest);
		}
		if (fullscreenId != null && !fullscreenId.equals("null")) {
			interstitial = new InterstitialAd(context);
			interstitial.setAdUnitId(fullscreenId);
			interstitial.setAdListener(listener);
			interstitial.loadAd(adRequest);
		}
	}

	@Override
	public final boolean show(String placement) {
		try {
			// Returns false without showing when no ad has loaded yet; the listener requests a
			// fresh ad after each one closes.
			if (interstitial != null && interstitial.isLoaded()) {
				interstitial.show();
				context.logEvent("showAdMobFullscreenAd", new Object[]{placement});
				return true;
			}
		} catch (Exception excep) {
			excep.printStackTrace();
		}
		return false;
	}

	@Override
	public final void freeResources() {
		adRequest = null;
		bannerView = null;
		interstitial = null;
		listener = null;
	}
}
