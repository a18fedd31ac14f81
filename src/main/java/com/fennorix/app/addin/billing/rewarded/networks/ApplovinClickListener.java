/*
 * Receives AppLovin click events for ApplovinNetwork's incentivized ads and ignores them, so that
 * show has a click listener to pass.
 */
package com.fennorix.app.addin.billing.rewarded.networks;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;

final class ApplovinClickListener implements AppLovinAdClickListener {
	final ApplovinNetwork owner;

	ApplovinClickListener(final ApplovinNetwork owner) {
		this.owner = owner;
	}

	@Override
	public final void adClicked(final AppLovinAd ad) {
	}
}
