/*
 * Wraps AppLovin's static interstitial API as an ad provider with no view of its own. load only
 * stores the entry, and show displays an ad and logs it with the placement when the SDK reports
 * one ready. Nothing else is held, so freeResources has nothing to release.
 */
package com.fennorix.app.addin.ads.providers;

import android.view.View;

import com.applovin.adview.AppLovinInterstitialAd;
import com.fennorix.app.addin.ads.AdProvider;
import com.fennorix.app.entry.Entry;

import java.util.Properties;

public class AppLovinInterstitial extends AdProvider {

	private Entry context;

	@Override
	public final String getName() {
		return "videoAd";
	}

	@Override
	public final View getView() {
		return null;
	}

	@Override
	public final void load(Entry context, final Properties props) {
		this.context = context;
	}

	@Override
	public final boolean show(String placement) {
		try {
			// Needs load to have set context first; any exception is printed and reported as
			// false.
			if (AppLovinInterstitialAd.isAdReadyToDisplay(context)) {
				AppLovinInterstitialAd.show(context);
				context.logEvent("showAppLovinFullscreenAd", new Object[]{placement});
				return true;
			}
		} catch (Exception excep) {
			excep.printStackTrace();
		}
		return false;
	}

	@Override
	public final void freeResources() {

	}
}
