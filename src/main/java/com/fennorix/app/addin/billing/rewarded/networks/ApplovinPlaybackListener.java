/*
 * Handles AppLovin video playback for ApplovinNetwork: it starts preloading the next ad as soon as
 * one begins playing and reports a reward to the owner's callback when the video ends.
 */
package com.fennorix.app.addin.billing.rewarded.networks;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

final class ApplovinPlaybackListener implements AppLovinAdVideoPlaybackListener {
	final ApplovinNetwork owner;

	ApplovinPlaybackListener(final ApplovinNetwork owner) {
		this.owner = owner;
	}

	@Override
	public final void videoPlaybackBegan(final AppLovinAd ad) {
		this.owner.incentivizedAd.preload(this.owner.loadListener);
	}

	@Override
	public final void videoPlaybackEnded(final AppLovinAd ad, final double percent, final boolean watched) {
        // Reports true whatever percent or watched say, and only while freeResources has not yet
        // cleared the callback.
        if (this.owner.callback != null) {
            this.owner.callback.onResult(true);
        }
	}
}
