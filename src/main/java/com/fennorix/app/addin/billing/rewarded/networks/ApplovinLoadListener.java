/*
 * Retries the AppLovin incentivized-ad preload whenever one fails, using the owner's ad and this
 * same listener, so the network keeps trying until an ad is received.
 */
package com.fennorix.app.addin.billing.rewarded.networks;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;

final class ApplovinLoadListener implements AppLovinAdLoadListener {
	final ApplovinNetwork owner;

	ApplovinLoadListener(final ApplovinNetwork owner) {
		this.owner = owner;
	}

	@Override
	public final void adReceived(final AppLovinAd ad) {
	}

	@Override
	public final void failedToReceiveAd(final int errorCode) {
		// Each failure starts another preload at once, with no delay and no retry count.
		this.owner.incentivizedAd.preload(this.owner.loadListener);
	}
}
